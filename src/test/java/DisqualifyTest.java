/*
 * Checks that RaceGame.update loses the race for each cause in turn: over time, no fuel, all parts
 * worn. It then checks that the result leads to the menu. The disqualified helper clears the
 * ending, hides the box, refills the fuel and restarts the clock, so the next cause is the only
 * one that holds.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DisqualifyTest
{
    static void disqualified(int message)
    {
        RaceGame.update();
        assertTrue(RaceState.ended);
        assertFalse(RaceState.won);
        assertSame(RaceGame.dnfMessages[message], MessageBox.lines[0]);
        RaceState.ended = false;
        MessageBox.hide();
        Car.fuel = 6000000;
        Car.pauseOffset = System.currentTimeMillis();
    }

    @Test
    public void timeFuelAndAWreckDisqualifyAndTheResultLeadsToTheMenu() throws Exception
    {
        Emulator.toMenu();
        Emulator.toRace();
        FrameThread.pauseRequested = true;
        Emulator.frames(2);
        MessageBox.hide();
        // Still in time, with fuel and parts: nothing happens.
        RaceGame.update();
        assertFalse(RaceState.ended);

        // Setting the offset to now, less targetTime, less 1 makes the elapsed time 1 ms over the
        // target.
        Car.pauseOffset = System.currentTimeMillis() - RaceGame.targetTime - 1;
        disqualified(0);
        Car.fuel = 0;
        disqualified(1);
        // Zero hits left in all four parts gives message 2.
        Car.hitsLeft = new byte[] {0, 0, 0, 0};
        disqualified(2);

        Car.hitsLeft = new byte[] {0, 0, 0, 0};
        RaceGame.update();
        FrameThread.pauseRequested = false;
        Emulator.waitForScreen(RaceResultScreen.class);
        assertFalse(RaceResultScreen.won);
        assertEquals("disqualified", RaceResultScreen.messages[0]);
        Emulator.paint();
        Emulator.leaveResult();
        Emulator.waitForScreen(MenuScreen.class);
        // No leg is unlocked, and the stored parts of the leg are not made worse.
        byte[] record = GameCanvas.readRecord("C");
        assertEquals(0, record[0]);
        assertEquals(5, record[1 + 2]);
        assertEquals(0, RaceGame.stage);
    }
}
