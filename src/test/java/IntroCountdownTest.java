/*
 * Starts the game with sound on and presses no key during the intro. It expects the countdown to
 * stop at 80 ticks with sound switched off, and sound to stay off once the story starts.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class IntroCountdownTest
{
    @Test
    public void withNoKeyTheCountdownEndsWithSoundOff() throws Exception
    {
        Emulator.start();
        assertTrue(GameCanvas.soundEnabled);
        Emulator.waitFor("the countdown ends", new Emulator.Condition() {
            public boolean holds()
            {
                return StoryScreen.introPhase > 0;
            }
        });
        // The count stands at 80 when the intro leaves its first phase.
        assertEquals(80, StoryScreen.countdownTicks);
        assertFalse(GameCanvas.soundEnabled);
        Emulator.waitFor("the story starts", new Emulator.Condition() {
            public boolean holds()
            {
                return !StoryScreen.introActive;
            }
        });
        assertFalse(GameCanvas.soundEnabled);
    }
}
