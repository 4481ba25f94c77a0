/*
 * Races to the finish of leg 1 with every flag taken and checks the win message, the result
 * screen, the saved record and the unlocking of leg 2. It then checks that the settings reload
 * from the record store, and that winning the sixth leg wins the rally and leads back to the menu.
 * The frame loop is held while the car is placed on the finish, then released so the result screen
 * can appear.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FinishTest
{
    @Test
    public void finishAfterAllFlagsWinsSavesAndOpensTheNextLeg() throws Exception
    {
        Emulator.toMenu();
        Emulator.toRace();
        // Holding the frame loop keeps the car on the tile onDecoration puts it on until the
        // finish is checked.
        FrameThread.pauseRequested = true;
        Emulator.frames(2);
        MessageBox.hide();
        Car.hitsLeft = new byte[] {5, 4, 3, 2};
        // Eight pending flags means all flags are taken, so the finish marker, decoration 30, ends
        // the leg.
        RaceGame.pending = 8;
        RaceRulesTest.onDecoration(30).checkEvent();
        assertTrue(RaceState.ended);
        assertTrue(RaceState.won);
        assertSame(Racer.messageTable[4], MessageBox.lines[0]);

        long won = System.currentTimeMillis();
        FrameThread.pauseRequested = false;
        Emulator.waitForScreen(RaceResultScreen.class);
        // The result screen comes no sooner than 4000 ms after the win.
        assertTrue(System.currentTimeMillis() - won >= 4000);
        assertTrue(RaceResultScreen.won);
        assertEquals("LEG 1 CLEAR !!", RaceResultScreen.messages[1]);
        Emulator.paint();
        Emulator.leaveResult();
        Emulator.waitForScreen(StageSelectScreen.class);

        // The next leg is unlocked and chosen, and the car's parts are kept for it.
        assertEquals(1, RaceGame.stage);
        assertEquals(1, StageSelectScreen.selected);
        byte[] record = GameCanvas.readRecord("C");
        assertEquals(1, record[0]);
        assertArrayEquals(new byte[] {5, 4, 3, 2}, GameCanvas.levelData[1][2]);
        // The record keeps six bytes per leg after the highest-stage byte, so levelData[1][2][3]
        // is at 1 + 6 + 2 + 3 = 12.
        assertEquals(2, record[1 + 6 + 2 + 3]);
        // After a restart the settings are read back from the store.
        GameCanvas.highestStage = 0;
        // Both values are zeroed in memory so that only loadSettings can bring them back.
        GameCanvas.levelData[1][2][3] = 0;
        GameCanvas.loadSettings();
        assertEquals(1, GameCanvas.highestStage);
        assertEquals(2, GameCanvas.levelData[1][2][3]);
        assertEquals(1, new StageSelectScreen(-1).selected);

        // Winning the sixth leg wins the rally and leads back to the menu.
        RaceGame.stage = 5;
        FrameThread.enqueue(new RaceResultScreen(true));
        Emulator.waitForScreen(RaceResultScreen.class);
        assertEquals("You won", RaceResultScreen.messages[1]);
        assertEquals("the Rally!!", RaceResultScreen.messages[2]);
        Emulator.leaveResult();
        Emulator.waitForScreen(MenuScreen.class);
        assertEquals(5, GameCanvas.readRecord("C")[0]);
    }
}
