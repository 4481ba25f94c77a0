import static org.junit.Assert.*;

import org.junit.Test;

public class StoryTest
{
    @Test
    public void scenesShowTheirPicturesAKeySkipsOneAndTheMenuFollows() throws Exception
    {
        Emulator.start();
        Emulator.press(Emulator.SOFT1);
        Emulator.waitFor("scene 0 shows its picture", new Emulator.Condition() {
            public boolean holds()
            {
                return !StoryScreen.introActive && StoryScreen.stageProgress > StoryScreen.stageData[0][4] + 100;
            }
        });
        // The picture of file 60 is drawn centred on its grey background.
        assertEquals(0x909090, Emulator.pixel(Emulator.paint(), 88, 91));
        assertEquals(0xffffff, Emulator.pixel(Emulator.paint(), 2, 2));
        Emulator.press(Emulator.FIRE);
        assertEquals(1, StoryScreen.stageIndex);
        // While the next scene fades in, a key does not skip it.
        Emulator.press(Emulator.FIRE);
        assertEquals(1, StoryScreen.stageIndex);
        long sceneStart = StoryScreen.stageStartTime;
        Emulator.waitForScreen(MenuScreen.class);
        assertTrue(System.currentTimeMillis() - sceneStart >= StoryScreen.stageData[1][7]);
    }
}
