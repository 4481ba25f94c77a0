import static org.junit.Assert.*;

import org.junit.Test;

public class IntroTest
{
    @Test
    public void introAsksForSoundAndSoftKeyOneTurnsItOff() throws Exception
    {
        Emulator.start();
        assertTrue(StoryScreen.introActive);
        int[] image = Emulator.paint();
        // Both soft-key tabs are blue, the middle of the bottom row black.
        for (int x : new int[] {5, 170})
        {
            assertTrue(Emulator.near(0x1414ff, Emulator.pixel(image, x, 180)));
        }
        assertEquals(0, Emulator.pixel(image, 88, 180));
        Emulator.press(Emulator.SOFT1);
        assertFalse(GameCanvas.soundEnabled);
        // Soft key 0 during the confirmation changes nothing.
        Emulator.press(Emulator.SOFT0);
        assertFalse(GameCanvas.soundEnabled);
        Emulator.waitFor("the story starts", new Emulator.Condition() {
            public boolean holds()
            {
                return !StoryScreen.introActive;
            }
        });
        assertEquals(0, StoryScreen.stageIndex);
    }
}
