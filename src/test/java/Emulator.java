import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.EmulatorContext;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: starts the game's MIDlet under MicroEmulator headless, with the device profile that
 * the start command uses, presses keys as the emulator hands them to the canvas, and looks at the
 * frames that the game paints on the emulator's display.
 */
final class Emulator
{
    // Key codes of the device profile: soft keys, and the arrows and fire of the default device.
    static final int SOFT0 = -21, SOFT1 = -22, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static int[] frame;
    static int frameWidth, framesShown;

    static void start() throws Exception
    {
        Headless.main(new String[] {"--device", System.getProperty("device.profile"), "--appclassloader", "system", "CarlosSainz"});
        Object display = DeviceFactory.getDevice().getDeviceDisplay();
        Field context = display.getClass().getDeclaredField("context");
        context.setAccessible(true);
        ((NoUiDisplayComponent) ((EmulatorContext) context.get(display)).getDisplayComponent()).addDisplayRepaintListener(new DisplayRepaintListener() {
            public void repaintInvoked(MutableImage image)
            {
                synchronized (Emulator.class)
                {
                    frameWidth = image.getWidth();
                    frame = ((BufferedImage) ((J2SEMutableImage) image).getImage()).getRGB(0, 0, frameWidth, image.getHeight(), null, 0, frameWidth);
                    framesShown++;
                }
            }
        });
        waitFor("the canvas is shown", new Condition() {
            public boolean holds()
            {
                return CarlosSainz.instance != null && Display.getDisplay(CarlosSainz.instance).getCurrent() == GameCanvas.instance;
            }
        });
        waitForScreen(StoryScreen.class);
    }

    /**
     * From the start: sound off at the intro, both story scenes skipped with a key, on to the menu.
     */
    static void toMenu() throws Exception
    {
        start();
        press(SOFT1);
        for (int i = 0; i < StoryScreen.stageData.length; i++)
        {
            final int scene = i;
            waitFor("scene " + i + " shows its picture", new Condition() {
                public boolean holds()
                {
                    return !StoryScreen.introActive && StoryScreen.stageIndex == scene && StoryScreen.stageProgress > StoryScreen.stageData[scene][4] + 100;
                }
            });
            press(FIRE);
        }
        waitForScreen(MenuScreen.class);
    }

    /**
     * From the menu: new game and the map of the first unlocked leg.
     */
    static void toLegMap() throws Exception
    {
        press(FIRE);
        waitForScreen(StageSelectScreen.class);
        press(FIRE);
        waitForScreen(RaceMapScreen.class);
    }

    /**
     * From the menu: the leg map, then the race once it has started.
     */
    static void toRace() throws Exception
    {
        toLegMap();
        press(FIRE);
        waitForScreen(RaceState.class);
        // Skips the countdown: the race starts 1400 ms after go.
        RaceState.goTime = System.currentTimeMillis() - 1400;
        waitFor("the race has started", new Condition() {
            public boolean holds()
            {
                return RaceState.started;
            }
        });
    }

    /**
     * From the menu: opens the screen of a one-option row.
     */
    static void choose(int row) throws Exception
    {
        while (GameCanvas.selectedRow != row)
            press(DOWN);
        press(FIRE);
        waitFor("the menu has gone", new Condition() {
            public boolean holds()
            {
                return !(FrameThread.current instanceof MenuScreen) && FrameThread.queueSize == 0;
            }
        });
    }

    /**
     * A key held for one frame, after the 250 ms within which the help and credits take no key.
     */
    static void step(int key) throws Exception
    {
        Thread.sleep(260);
        hold(key, 1);
    }

    /**
     * Once the result screen has been shown a while, a key leaves it.
     */
    static void leaveResult() throws Exception
    {
        waitFor("the result has been shown a while", new Condition() {
            public boolean holds()
            {
                return RaceResultScreen.timer > RaceResultScreen.minWait;
            }
        });
        press(FIRE);
    }

    static void waitFor(String what, Condition c) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting until " + what);
            Thread.sleep(5);
        }
    }

    static void waitForScreen(final Class<?> screen) throws Exception
    {
        waitFor(screen.getName() + " is current", new Condition() {
            public boolean holds()
            {
                return screen.isInstance(FrameThread.current) && FrameThread.queueSize == 0;
            }
        });
    }

    /**
     * Waits until the frame loop has run n more frames, paused or not.
     */
    static void frames(int n) throws Exception
    {
        for (int i = 0; i < n; i++)
        {
            final int count = FrameThread.frameCount + FrameThread.pausedFrames;
            waitFor("a frame has run", new Condition() {
                public boolean holds()
                {
                    return FrameThread.frameCount + FrameThread.pausedFrames != count;
                }
            });
        }
    }

    /**
     * A key press and release, as a quick tap; screens that read keys in handleInput see it.
     */
    static void press(int key)
    {
        GameCanvas.instance.keyPressed(key);
        GameCanvas.instance.keyReleased(key);
    }

    /**
     * A key held while the next n frames update, for screens that read keys in update.
     */
    static void hold(int key, int n) throws Exception
    {
        frames(1);
        GameCanvas.instance.keyPressed(key);
        frames(n);
        GameCanvas.instance.keyReleased(key);
    }

    /**
     * The next frame that the game paints on the display, once what the test did before has had
     * time to show.
     */
    static int[] paint() throws Exception
    {
        final int shown = framesShown;
        waitFor("two frames are painted", new Condition() {
            public boolean holds()
            {
                return framesShown > shown + 1;
            }
        });
        synchronized (Emulator.class)
        {
            return frame;
        }
    }

    /**
     * True if the two colours differ by less than 8 in each channel, as a 16-bit display rounds.
     */
    static boolean near(int a, int b)
    {
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) >= 8)
                return false;
        return true;
    }

    /**
     * A pixel of the canvas, which the device profile places 20 pixels down the display.
     */
    static int pixel(int[] frame, int x, int y)
    {
        return frame[(y + 20) * frameWidth + x] & 0xffffff;
    }
}
