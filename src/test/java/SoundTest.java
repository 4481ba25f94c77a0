/*
 * Plays game sounds through the emulator and checks how soundPlaying tracks them. The crash sound
 * must run to its end, taking at least 250 ms, and close its player; a sound whose file is missing
 * must also clear the flag; with soundEnabled false, no sound starts. ends waits for soundPlaying
 * to clear. soundFiles[4] and soundEnabled are left changed after the test.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest
{
    static void ends() throws Exception
    {
        Emulator.waitFor("the sound is over", new Emulator.Condition() {
            public boolean holds()
            {
                return !GameCanvas.soundPlaying;
            }
        });
    }

    @Test
    public void aSoundPlaysToItsEndAndAFailedOneIsClearedToo() throws Exception
    {
        Emulator.start();
        assertTrue(GameCanvas.soundEnabled);
        long start = System.currentTimeMillis();
        GameCanvas.playCrash();
        assertTrue(GameCanvas.soundPlaying);
        ends();
        // The player ran the file to its end and closed.
        assertTrue(System.currentTimeMillis() - start >= 250);
        assertEquals(Player.CLOSED, GameCanvas.currentPlayer.getState());

        // The test relies on playGetItem using slot 4, which now names a file that does not exist;
        // playback must still end with soundPlaying cleared.
        GameCanvas.soundFiles[4] = "/missing.mid";
        GameCanvas.playGetItem();
        ends();

        GameCanvas.soundEnabled = false;
        GameCanvas.playWin();
        assertFalse(GameCanvas.soundPlaying);
    }
}
