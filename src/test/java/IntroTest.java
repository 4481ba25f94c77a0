import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class IntroTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        Emulator.start();
    }

    @Test
    public void introIsTheFirstScreenAndPaintsItsTabs() throws Exception
    {
        Emulator.waitForScreen(StoryScreen.class);
        assertTrue(StoryScreen.introActive);
        Image image = Emulator.paint();
        // The left soft-key tab is blue, the middle of the bottom row black.
        int tab = Emulator.pixel(image, 5, 180);
        assertTrue(Integer.toHexString(tab), (tab & 0xff) > 0xe0 && tab >> 16 < 0x40);
        assertEquals(0, Emulator.pixel(image, 88, 180));
    }
}
