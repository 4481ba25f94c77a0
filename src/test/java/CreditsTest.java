/*
 * Drives the credits screen under the emulator and checks InfoScreen's static page and
 * scrollOffset after each key. The class setup boots to the menu once, and openCredits picks menu
 * row 3 and expects page 0. Each round in the test ends by waiting for the menu, so the next
 * openCredits starts from there.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class CreditsTest
{
    @BeforeClass
    public static void toMenu() throws Exception
    {
        Emulator.toMenu();
    }

    static void openCredits() throws Exception
    {
        Emulator.choose(3);
        assertEquals(0, InfoScreen.page);
    }

    @Test
    public void linesSlideInAndPagesOneAndThreeAreSkipped() throws Exception
    {
        openCredits();
        assertEquals("v2.2", InfoScreen.creditLines[0][2]);
        // Line 0 has slid to the centre after 6 frames; until then it lies left of it.
        assertTrue(InfoScreen.scrollOffset < 6);
        Emulator.frames(7);
        int[] image = Emulator.paint();
        assertTrue(InfoScreen.scrollOffset >= 6);
        // The lines show on the black screen.
        int lit = 0;
        for (int y = 0; y < 150; y++)
            for (int x = 0; x < 176; x++)
                if (Emulator.pixel(image, x, y) != 0)
                    lit++;
        assertTrue(lit > 50);
        // FIRE on page 0 lands on page 2, and the offset is back to at most 2 as the new page's
        // lines slide in again.
        Emulator.step(Emulator.FIRE);
        assertEquals(2, InfoScreen.page);
        assertTrue(InfoScreen.scrollOffset <= 2);
        Emulator.step(Emulator.RIGHT);
        assertEquals(4, InfoScreen.page);
        Emulator.paint();
        Emulator.step(Emulator.UP);
        assertEquals(2, InfoScreen.page);
        Emulator.step(Emulator.LEFT);
        assertEquals(0, InfoScreen.page);
        // LEFT on page 0 has no page to go to, so it leaves the credits.
        Emulator.step(Emulator.LEFT);
        Emulator.waitForScreen(MenuScreen.class);

        openCredits();
        // The three DOWN steps go from page 0 to 2, from 2 to 4, and then from page 4 back to the
        // menu.
        for (int i = 0; i < 3; i++)
            Emulator.step(Emulator.DOWN);
        Emulator.waitForScreen(MenuScreen.class);

        openCredits();
        // A direction held over two frames steps one page.
        Thread.sleep(260);
        Emulator.hold(Emulator.DOWN, 2);
        assertEquals(2, InfoScreen.page);
        Emulator.step(Emulator.SOFT1);
        Emulator.waitForScreen(MenuScreen.class);
    }
}
