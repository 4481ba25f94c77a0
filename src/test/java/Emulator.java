import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts the game's MIDlet under MicroEmulator headless, with the device profile that
 * the start command uses, then presses keys and paints the current screen as the canvas does.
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
    }

    static void waitFor(String what, Condition c) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting until " + what);
            Thread.sleep(20);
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

    static void press(int key)
    {
        GameCanvas.instance.keyPressed(key);
        GameCanvas.instance.keyReleased(key);
    }

    /**
     * Paints the current screen into a 176 x 182 image as GameCanvas.paint does, but lets its
     * exceptions through.
     */
    static Image paint()
    {
        Image image = Image.createImage(176, 182);
        Graphics g = image.getGraphics();
        synchronized (FrameThread.lock)
        {
            Draw.renderScreen(g);
            FrameThread.current.paint(g);
        }
        return image;
    }

    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
