import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts the game's MIDlet under MicroEmulator headless, with the device profile that
 * the start command uses, presses keys as the emulator hands them to the canvas, and paints the
 * current screen.
 */
final class Emulator
{
    // Key codes of the device profile: soft keys, and the arrows and fire of the default device.
    static final int SOFT0 = -21, SOFT1 = -22, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    interface Condition
    {
        boolean holds() throws Exception;
    }

    static void start() throws Exception
    {
        Headless.main(new String[] {"--device", System.getProperty("device.profile"), "--appclassloader", "system", "CarlosSainz"});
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
     * From the menu: new game, the first unlocked leg, its map, and the race once it has started.
     */
    static void toRace() throws Exception
    {
        press(FIRE);
        waitForScreen(StageSelectScreen.class);
        press(FIRE);
        waitForScreen(RaceMapScreen.class);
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
     * Paints the current screen into a 176 x 182 image as GameCanvas.paint does, but lets its
     * exceptions through; it waits until the frame loop sleeps, so the two do not paint at once.
     */
    static Image paint() throws Exception
    {
        Image image = Image.createImage(176, 182);
        Graphics g = image.getGraphics();
        waitFor("the frame loop sleeps", new Condition() {
            public boolean holds()
            {
                return FrameThread.instance.getState() == Thread.State.TIMED_WAITING;
            }
        });
        Graphics frame = Draw.graphics;
        Draw.renderScreen(g);
        FrameThread.current.paint(g);
        Draw.renderScreen(frame);
        return image;
    }

    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
