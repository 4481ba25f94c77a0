import static org.junit.Assert.*;

import org.junit.Test;

public class LegSelectTest
{
    static final int DAMAGED = 0xff3030;

    @Test
    public void unlockedLegsAreChosenWithDamageShownAndOpenTheirMap() throws Exception
    {
        Emulator.toMenu();
        // Two legs won, as the record store would give them; leg 2's parts come out of leg 1.
        GameCanvas.highestStage = 2;
        GameCanvas.levelData[1][2] = new byte[] {0, 1, 3, 5};
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(StageSelectScreen.class);
        assertEquals(2, StageSelectScreen.selected);
        Emulator.press(Emulator.RIGHT);
        assertEquals(0, StageSelectScreen.selected);
        Emulator.press(Emulator.UP);
        assertEquals(2, StageSelectScreen.selected);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.LEFT);
        assertEquals(1, StageSelectScreen.selected);
        // Each part gets two points back, at most 5.
        assertArrayEquals(new byte[] {2, 3, 5, 5}, Car.hitsLeft);

        // Frames are held so the blink phase is known: in frame 0 the damaged parts 0 and 1 are
        // lit, in frame 3 only part 1 (blinking slower, as it is less damaged); 2 and 3 never.
        FrameThread.pauseRequested = true;
        Emulator.frames(2);
        FrameThread.frameCount = 0;
        int[] image = Emulator.paint();
        assertEquals(DAMAGED, Emulator.pixel(image, 31, 25));
        assertEquals(DAMAGED, Emulator.pixel(image, 123, 25));
        assertFalse(DAMAGED == Emulator.pixel(image, 31, 61));
        assertFalse(DAMAGED == Emulator.pixel(image, 123, 61));
        FrameThread.frameCount = 3;
        image = Emulator.paint();
        assertFalse(DAMAGED == Emulator.pixel(image, 31, 25));
        assertEquals(DAMAGED, Emulator.pixel(image, 123, 25));
        // Three buttons for three unlocked legs; no fourth.
        assertEquals(Emulator.pixel(image, 20, 96 + 2 * 14 + 5), Emulator.pixel(image, 20, 96 + 0 * 14 + 5));
        assertFalse(Emulator.pixel(image, 20, 96 + 2 * 14 + 5) == Emulator.pixel(image, 20, 96 + 3 * 14 + 5));
        // The leg's distance shows in the info box: its row is not one flat colour.
        int row = Emulator.pixel(image, 82, 129), lit = 0;
        for (int x = 82; x < 158; x++)
            if (Emulator.pixel(image, x, 129) != row)
                lit++;
        assertTrue(lit > 3);
        FrameThread.pauseRequested = false;

        Emulator.press(Emulator.SOFT0);
        Emulator.waitForScreen(RaceMapScreen.class);
        assertEquals(1, RaceGame.stage);
        Emulator.press(Emulator.SOFT1);
        Emulator.waitForScreen(StageSelectScreen.class);
        Emulator.press(Emulator.SOFT1);
        Emulator.waitForScreen(MenuScreen.class);
    }
}
