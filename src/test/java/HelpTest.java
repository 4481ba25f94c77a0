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
        Emulator.choose(2);
        assertEquals(0, InfoScreen.helpPage);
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
            Emulator.step(forward[i]);
            assertEquals(i + 1, InfoScreen.helpPage);
        }
        Emulator.paint();
        assertEquals(InfoScreen.helpLines.length - 1, InfoScreen.helpPage);
        Emulator.step(Emulator.UP);
        Emulator.step(Emulator.LEFT);
        assertEquals(InfoScreen.helpLines.length - 3, InfoScreen.helpPage);
        Emulator.step(Emulator.SOFT1);
        Emulator.waitForScreen(MenuScreen.class);

        openHelp();
        Emulator.step(Emulator.LEFT);
        Emulator.waitForScreen(MenuScreen.class);

        openHelp();
        for (int i = 0; i < InfoScreen.helpLines.length; i++)
            Emulator.step(Emulator.FIRE);
        Emulator.waitForScreen(MenuScreen.class);
    }
}
