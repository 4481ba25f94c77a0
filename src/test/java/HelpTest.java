/*
 * Opens help from menu row 2 and pages through it with the navigation keys, checking that either
 * end leaves for the menu. It also writes a string table in the layout the resource readers expect
 * and checks that a 200-character string is read back whole.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpTest
{
    /**
     * Runs once, so every test starts from the menu.
     */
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
        // Each of these four keys moves one page forward.
        int[] forward = {Emulator.FIRE, Emulator.RIGHT, Emulator.DOWN, Emulator.SOFT0};
        for (int i = 0; i < forward.length; i++)
        {
            // Every page's title and lines fit the screen.
            Emulator.paint();
            Emulator.step(forward[i]);
            assertEquals(i + 1, InfoScreen.helpPage);
        }
        Emulator.paint();
        // Four steps from page 0 reach the last page, so helpLines holds five pages.
        assertEquals(InfoScreen.helpLines.length - 1, InfoScreen.helpPage);
        Emulator.step(Emulator.UP);
        Emulator.step(Emulator.LEFT);
        // UP and LEFT each go back one page, from 4 to 2.
        assertEquals(InfoScreen.helpLines.length - 3, InfoScreen.helpPage);
        Emulator.step(Emulator.SOFT1);
        Emulator.waitForScreen(MenuScreen.class);

        openHelp();
        // LEFT on the first page leaves help.
        Emulator.step(Emulator.LEFT);
        Emulator.waitForScreen(MenuScreen.class);

        openHelp();
        // One FIRE more than the pages in between: the press on the last page leaves.
        for (int i = 0; i < InfoScreen.helpLines.length; i++)
            Emulator.step(Emulator.FIRE);
        Emulator.waitForScreen(MenuScreen.class);
    }

    @Test
    public void stringsOf128To255CharactersAreReadWhole() throws Exception
    {
        char[] chars = new char[200];
        Arrays.fill(chars, 'a');
        String[] texts = {"TITLE", new String(chars), "ok"};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A table of one row of three strings, as help.png holds them; text.png holds the strings.
        out.writeByte(1);
        out.writeByte(texts.length);
        for (int i = 0; i < texts.length; i++)
        {
            out.writeShort(texts[i].length());
            out.writeBytes(texts[i]);
        }
        // Both readers take their input from the shared resourceBuffer, starting at offset 0.
        System.arraycopy(bytes.toByteArray(), 0, GameCanvas.resourceBuffer, 0, bytes.size());
        assertArrayEquals(texts, GameCanvas.readStringTable()[0]);
        // Dropping the two count bytes leaves only the strings, which readStrings reads given
        // their number.
        System.arraycopy(bytes.toByteArray(), 2, GameCanvas.resourceBuffer, 0, bytes.size() - 2);
        assertArrayEquals(texts, GameCanvas.readStrings(texts.length));
    }
}
