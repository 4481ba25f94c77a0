import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest
{
    static void paused() throws Exception
    {
        Emulator.frames(1);
        assertTrue(FrameThread.paused);
        int frames = FrameThread.frameCount;
        Emulator.frames(2);
        assertEquals(frames, FrameThread.frameCount);
    }

    static void running() throws Exception
    {
        Emulator.frames(2);
        assertFalse(FrameThread.paused);
        assertFalse(RaceState.pauseRequested);
    }

    @Test
    public void pauseAndMapPauseStopTheClockAndResume() throws Exception
    {
        Emulator.toMenu();
        Emulator.toRace();
        MessageBox.hide();
        MessageBox.show(Racer.messageTable[0], null, 4000, false);
        long clock = Car.pauseOffset, deadline = MessageBox.deadlines[0];

        Emulator.press(Emulator.SOFT1);
        paused();
        // The exit prompt's box is black.
        int[] image = Emulator.paint();
        assertEquals(0, Emulator.pixel(image, 30, 75));
        Thread.sleep(500);
        Emulator.press(Emulator.SOFT1);
        running();
        // Paused time counts against neither the clock nor the message.
        assertTrue(Car.pauseOffset - clock >= 500);
        assertTrue(MessageBox.deadlines[0] - deadline >= 500);

        Emulator.press(Emulator.SOFT1);
        paused();
        Emulator.press(Emulator.FIRE);
        running();

        // Soft key 0 shows the map; soft key 1 does nothing there, fire resumes.
        Emulator.press(Emulator.SOFT0);
        paused();
        assertTrue(RaceState.pauseRequested);
        image = Emulator.paint();
        assertFalse(0 == Emulator.pixel(image, 30, 75));
        Emulator.press(Emulator.SOFT1);
        paused();
        Emulator.press(Emulator.FIRE);
        running();

        // Soft key 0 at the exit prompt leaves for the menu.
        Emulator.press(Emulator.SOFT1);
        paused();
        Emulator.press(Emulator.SOFT0);
        Emulator.waitForScreen(MenuScreen.class);
        assertFalse(RaceState.running);
    }
}
