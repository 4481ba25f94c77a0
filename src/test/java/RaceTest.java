/*
 * Drives the game through the emulator from the menu to the first race leg, then checks the
 * countdown, the race start and its message, how each arrow key drives the car, and the HUD. The
 * steps depend on one another: the countdown check needs the race screen to be up and not yet
 * started, and the car checks compare speed and heading with the values left by the step before.
 * All of it is read from static fields of the game, so the test sees whatever state earlier steps
 * left behind.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RaceTest
{
    @Test
    public void countdownThenUpDownLeftAndRightDriveTheCar() throws Exception
    {
        Emulator.toMenu();
        Emulator.toLegMap();
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(RaceState.class);
        // During the countdown the keys are ignored.
        assertTrue(RaceState.goTime - System.currentTimeMillis() > 2000);
        Emulator.paint();
        GameCanvas.instance.keyPressed(Emulator.UP);
        assertFalse(GameCanvas.accelerating);
        GameCanvas.instance.keyReleased(Emulator.UP);
        Emulator.waitFor("the race starts", new Emulator.Condition() {
            public boolean holds()
            {
                return RaceState.started;
            }
        });
        // Besides waiting for the start flag, this checks that the flag is only set once at least
        // 1400 ms have passed beyond goTime.
        assertTrue(System.currentTimeMillis() >= RaceState.goTime + 1400);
        // The first leg opens with a message.
        assertTrue(MessageBox.active[0]);
        assertSame(RaceState.raceMessages, MessageBox.lines[0]);

        int y = Car.instance.posY;
        Emulator.hold(Emulator.UP, 16);
        assertTrue(Car.speed > 60);
        // Heading 270 drives up the map.
        assertEquals(270, Car.heading);
        assertTrue(Car.instance.posY < y);
        // Kept so that the brake check compares against the speed reached by holding up, not
        // against the speed at the start.
        int speed = Car.speed;
        Emulator.hold(Emulator.DOWN, 2);
        assertTrue(Car.speed < speed);
        Emulator.hold(Emulator.UP, 6);
        // Holding left turns the heading below 270 but not past 240; holding right twice as long
        // then carries it past 270, so right must undo all of the left turn.
        Emulator.hold(Emulator.LEFT, 3);
        assertTrue(Car.heading < 270 && Car.heading > 240);
        Emulator.hold(Emulator.RIGHT, 6);
        assertTrue(Car.heading > 270);
        // The HUD's fuel gauge is drawn once the message has gone.
        MessageBox.hide();
        Emulator.frames(1);
        int[] image = Emulator.paint();
        assertTrue(Emulator.near(10079232, Emulator.pixel(image, 8, 44)));
    }
}
