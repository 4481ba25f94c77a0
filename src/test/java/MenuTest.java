import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The three tests share one menu state, so they must run in name order: a_ leaves sound off, and
 * b_ returns to the menu for c_.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
    @BeforeClass
    public static void toMenu() throws Exception
    {
        Emulator.toMenu();
    }

    /**
     * Leaves a sub-screen with soft key 1 and waits until the menu is current again.
     */
    static void back() throws Exception
    {
        Emulator.hold(Emulator.SOFT1, 1);
        Emulator.waitForScreen(MenuScreen.class);
    }

    @Test
    public void a_rowsAndTheSoundRow() throws Exception
    {
        Emulator.paint();
        assertEquals("NEW GAME", GameCanvas.menuItems[0][0]);
        // Up from the first row wraps to the last.
        Emulator.press(Emulator.UP);
        assertEquals(4, GameCanvas.selectedRow);
        // Two steps down from row 4 wrap through 0 to 1, the sound row.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        assertEquals(1, GameCanvas.selectedRow);
        // Sound was switched off at the intro, so the row shows column 1.
        assertEquals(1, GameCanvas.selectedCol[1]);
        // LEFT turns sound on and RIGHT turns it off, while FIRE toggles it.
        Emulator.press(Emulator.LEFT);
        assertTrue(GameCanvas.soundEnabled);
        Emulator.press(Emulator.RIGHT);
        assertFalse(GameCanvas.soundEnabled);
        Emulator.press(Emulator.FIRE);
        assertTrue(GameCanvas.soundEnabled);
        Emulator.press(Emulator.FIRE);
        assertFalse(GameCanvas.soundEnabled);
        Emulator.paint();
    }

    @Test
    public void b_rowsOpenTheirScreens() throws Exception
    {
        Emulator.choose(2);
        // Row 2 opens the info screen as help and row 3 opens it as credits.
        assertFalse(InfoScreen.credits);
        back();
        // The menu opens on the row chosen last.
        assertEquals(2, GameCanvas.selectedRow);
        Emulator.choose(3);
        assertTrue(InfoScreen.credits);
        back();
        Emulator.choose(0);
        assertTrue(FrameThread.current instanceof StageSelectScreen);
        Emulator.press(Emulator.SOFT1);
        Emulator.waitForScreen(MenuScreen.class);
    }

    @Test
    public void c_exitSavesTheSettingsAndEnds() throws Exception
    {
        GameCanvas.highestStage = 3;
        GameCanvas.levelData[2][2][1] = 4;
        // Steps down to the last row, which ends the game on FIRE.
        while (GameCanvas.selectedRow != 4)
            Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertNull(CarlosSainz.instance);
        byte[] record = GameCanvas.readRecord("C");
        // The record holds 1 + 6 × 6 = 37 bytes: the highest stage, then six bytes for each of six
        // legs.
        assertEquals(37, record.length);
        assertEquals(3, record[0]);
        // Byte 1 + 2 × 6 + 2 + 1 = 16 holds levelData[2][2][1].
        assertEquals(4, record[1 + 2 * 6 + 2 + 1]);
    }
}
