import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the track objects and the car, checked with the frame loop held, so the car stays
 * where each case puts it.
 */
public class RaceRulesTest
{
    @BeforeClass
    public static void toRace() throws Exception
    {
        Emulator.toMenu();
        Emulator.toRace();
        FrameThread.pauseRequested = true;
        Emulator.frames(2);
    }

    @Before
    public void fresh()
    {
        MessageBox.hide();
        Car.speed = 200;
        Car.timeLeft = 6000000;
        Car.jumpFrames = 0;
        Car.slideFrames = 0;
        for (int i = 0; i < 4; i++)
            Car.hitsLeft[i] = 5;
    }

    static Racer object(int state, int x, int y)
    {
        Racer r = new Racer();
        r.setState((byte) state, x, y);
        return r;
    }

    /**
     * Puts the car on the centre of the first tile that holds decoration, and returns the object
     * standing there.
     */
    static Racer onDecoration(int decoration)
    {
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                if (WorldMap.tileDecorations[y][x] == decoration)
                {
                    Car.instance.posX = x * 262144 + 131072;
                    Car.instance.posY = y * 262144 + 131072;
                    return object(decoration, Car.instance.posX, Car.instance.posY);
                }
        throw new AssertionError("no decoration " + decoration);
    }

    static int parts()
    {
        return Car.hitsLeft[0] + Car.hitsLeft[1] + Car.hitsLeft[2] + Car.hitsLeft[3];
    }

    @Test
    public void obstaclesDamageAndPushBackSlowZonesSlowJumpsLift()
    {
        int x = Car.instance.posX, y = Car.instance.posY;
        Racer rock = object(0, x + (Racer.rangeFactors[0] << 10) + 100, y);
        rock.checkEvent();
        assertEquals(20, parts());

        rock = object(0, x + 4000, y);
        int particles = RaceGame.particleCount;
        rock.checkEvent();
        assertEquals(19, parts());
        assertEquals(0, Car.speed);
        assertTrue(RaceGame.particleCount > particles);
        assertFalse(Car.instance.isNear(rock, Racer.rangeFactors[0] << 10));
        // A slow hit does no damage.
        Car.speed = 50;
        object(0, Car.instance.posX, Car.instance.posY + 1000).checkEvent();
        assertEquals(19, parts());

        Car.speed = 200;
        object(4, Car.instance.posX, Car.instance.posY).checkEvent();
        assertEquals(180, Car.speed);

        Car.speed = 450;
        object(9, Car.instance.posX, Car.instance.posY).checkEvent();
        assertEquals(Car.brakeStep[0], Car.jumpFrames);
        assertEquals(Car.jumpFrames, Car.slideFrames);
    }

    @Test
    public void flagsCountOnlyInTheirOrder()
    {
        assertEquals(0, RaceGame.pending);
        Racer second = onDecoration(22);
        second.checkEvent();
        assertEquals(0, RaceGame.pending);
        assertSame(Racer.messageTable[1], MessageBox.lines[0]);
        assertEquals(22, WorldMap.tileDecorations[Car.instance.posY / 262144][Car.instance.posX / 262144]);

        Racer first = onDecoration(21);
        first.checkEvent();
        assertEquals(1, RaceGame.pending);
        assertEquals(0, WorldMap.tileDecorations[Car.instance.posY / 262144][Car.instance.posX / 262144]);
        // The ranking against the rivals' times at this flag follows: taken at once, first place;
        // taken after all of them, last, and told to hurry.
        MessageBox.hide();
        Racer.drawRanking(null);
        assertSame(Racer.statusLines, MessageBox.lines[0]);
        assertEquals("We are in position 1", Racer.statusLines[0]);
        assertEquals(Racer.statusMessages[0], Racer.statusLines[1]);
        MessageBox.hide();
        Racer.rankDirty = true;
        Racer.elapsedTicks = Integer.MAX_VALUE;
        Racer.drawRanking(null);
        assertEquals("We are in position 7", Racer.statusLines[0]);
        assertEquals(Racer.statusMessages[2], Racer.statusLines[1]);
        MessageBox.hide();
        // Taken once: driving over it again counts nothing.
        first.checkEvent();
        assertEquals(1, RaceGame.pending);
        // The finish does not end the leg before all eight flags.
        onDecoration(30).checkEvent();
        assertFalse(RaceState.ready);

        second = onDecoration(22);
        second.checkEvent();
        assertEquals(2, RaceGame.pending);
    }

    @Test
    public void fuelCansRefuelAndRepairKitsRepair()
    {
        Car.timeLeft = 1000000;
        onDecoration(31).checkEvent();
        assertEquals(1000000 + 60 * 60000, Car.timeLeft);
        assertSame(Racer.messageTable[2], MessageBox.lines[0]);
        // The tank holds no more than when full.
        MessageBox.hide();
        onDecoration(31).checkEvent();
        assertEquals(6000000, Car.timeLeft);

        MessageBox.hide();
        Car.hitsLeft = new byte[] {0, 1, 4, 5};
        onDecoration(32).checkEvent();
        assertArrayEquals(new byte[] {2, 3, 5, 5}, Car.hitsLeft);
        assertSame(Racer.messageTable[3], MessageBox.lines[0]);
    }

    @Test
    public void lowFuelWarnsAndTheMapEdgeIsOutOfLimits()
    {
        Car.timeLeft = 2000000 + 100;
        Car.instance.checkEvent();
        assertTrue(Car.timeLeft <= 2000000);
        assertSame(Racer.messageTable[5], MessageBox.lines[0]);

        MessageBox.hide();
        Car.heading = 180;
        Car.needsRedraw = true;
        Car.instance.posX = 100;
        Car.instance.checkEvent();
        assertEquals(0, Car.instance.posX);
        assertSame(RaceGame.dnfMessages[3], MessageBox.lines[0]);
    }
}
