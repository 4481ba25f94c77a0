import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpTest
{
    @BeforeClass
    public static void toMenu() throws Exception
    {
        Emulator.toMenu();
    }

    static void openHelp() throws Exception
    {
        while (GameCanvas.selectedRow != 2)
            Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(InfoScreen.class);
        assertEquals(0, InfoScreen.helpPage);
    }

    // Keys read in update are taken at most once per 250 ms.
    static void step(int key) throws Exception
    {
        Thread.sleep(260);
        Emulator.hold(key, 1);
    }

    @Test
    public void pagesGoForwardAndBackAndLeaveAtEitherEnd() throws Exception
    {
        openHelp();
        int[] forward = {Emulator.FIRE, Emulator.RIGHT, Emulator.DOWN, Emulator.SOFT0};
        for (int i = 0; i < forward.length; i++)
        {
            // Every page's title and lines fit the screen.
            Emulator.paint();
            step(forward[i]);
            assertEquals(i + 1, InfoScreen.helpPage);
        }
        Emulator.paint();
        assertEquals(InfoScreen.helpLines.length - 1, InfoScreen.helpPage);
        step(Emulator.UP);
        step(Emulator.LEFT);
        assertEquals(InfoScreen.helpLines.length - 3, InfoScreen.helpPage);
        step(Emulator.SOFT1);
        Emulator.waitForScreen(MenuScreen.class);

        openHelp();
        step(Emulator.LEFT);
        Emulator.waitForScreen(MenuScreen.class);

        openHelp();
        for (int i = 0; i < InfoScreen.helpLines.length; i++)
            step(Emulator.FIRE);
        Emulator.waitForScreen(MenuScreen.class);
    }
}
