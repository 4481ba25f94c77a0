import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class IntroTest
{
    @Test
    public void introAsksForSoundAndSoftKeyOneTurnsItOff() throws Exception
    {
        Emulator.start();
        assertTrue(StoryScreen.introActive);
        Image image = Emulator.paint();
        // Both soft-key tabs are blue, the middle of the bottom row black.
        for (int x : new int[] {5, 170})
        {
            int tab = Emulator.pixel(image, x, 180);
            assertTrue(Integer.toHexString(tab), (tab & 0xff) > 0xe0 && tab >> 16 < 0x40);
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
