/*
 * With sound forced off, soft key 0 during the intro turns it on, and it stays on through a paint
 * until the story starts.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class IntroSoundOnTest
{
    @Test
    public void softKeyZeroTurnsSoundOn() throws Exception
    {
        Emulator.start();
        GameCanvas.soundEnabled = false;
        Emulator.press(Emulator.SOFT0);
        assertTrue(GameCanvas.soundEnabled);
        Emulator.paint();
        Emulator.waitFor("the story starts", new Emulator.Condition() {
            public boolean holds()
            {
                return !StoryScreen.introActive;
            }
        });
        assertTrue(GameCanvas.soundEnabled);
    }
}
