import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
        Car.fuel = 6000000;
        Car.jumpSpeed = 0;
        Car.jumpHeight = 0;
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

    /**
     * Draws text as a message panel does, and returns the lines it was wrapped into, joined.
     */
    static String wrapped(String[] text)
    {
        GameCanvas.drawWrappedText(Image.createImage(176, 182).getGraphics(), text, 88, 0, 116, true, -1, 0);
        return GameCanvas.joinLines(GameCanvas.wrappedLines);
    }

    static boolean drawn(Racer racer)
    {
        for (Racer r = RaceGame.firstNode; r != null; r = r.previous)
            if (r == racer)
                return true;
        return false;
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
        assertEquals(Car.takeoffSpeed[0], Car.jumpSpeed);
        assertEquals(Car.jumpSpeed, Car.jumpHeight);
    }

    @Test
    public void onlyWhatLiesAheadIsDrawn()
    {
        Graphics g = Image.createImage(176, 182).getGraphics();
        // A first frame loads the cells in view of where the car stands now; each frame starts a
        // new list of what it draws, as an update does.
        RaceGame.listEmpty = true;
        WorldMap.render(g);
        Racer racer = null;
        for (int k = 0; racer == null && k < WorldMap.objectCount; k++)
            if (WorldMap.slotCount[k] > 0)
                racer = WorldMap.objectSlots[k][0];
        // In sight ahead of the car, then behind the camera.
        int[] along = {8, -30};
        for (int i = 0; i < along.length; i++)
        {
            racer.posX = Car.instance.posX + along[i] * Car.cosHeading;
            racer.posY = Car.instance.posY + along[i] * Car.sinHeading;
            RaceGame.listEmpty = true;
            WorldMap.render(g);
            assertEquals(i == 0, drawn(racer));
        }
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
        assertEquals("We are in position 1We are doing well!", wrapped(Racer.statusLines));
        // Second, a text of the same length: it is wrapped afresh.
        MessageBox.hide();
        Racer.rankDirty = true;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < 6; i++)
            best = Math.min(best, RaceGame.splitTimes[i][Racer.stageIndex][Racer.splitIndex][1]);
        Racer.elapsedTime = best + 1;
        Racer.drawRanking(null);
        assertFalse(Racer.statusLines[0].endsWith(" 1"));
        assertEquals(Racer.statusLines[0] + Racer.statusLines[1], wrapped(Racer.statusLines));
        assertEquals("Xe are in position 2We are doing well!", wrapped(new String[] {"Xe are in position 2", "We are doing well!"}));
        // Last: in the first leg, at its threshold, told to stay focussed.
        MessageBox.hide();
        Racer.rankDirty = true;
        Racer.elapsedTime = Integer.MAX_VALUE;
        Racer.drawRanking(null);
        assertEquals("We are in position 7", Racer.statusLines[0]);
        assertEquals(Racer.statusMessages[1], Racer.statusLines[1]);
        MessageBox.hide();
        // Taken once: driving over it again counts nothing.
        first.checkEvent();
        assertEquals(1, RaceGame.pending);
        // The finish does not end the leg before all eight flags.
        onDecoration(30).checkEvent();
        assertFalse(RaceState.ended);

        second = onDecoration(22);
        second.checkEvent();
        assertEquals(2, RaceGame.pending);
    }

    @Test
    public void fuelCansRefuelAndRepairKitsRepair()
    {
        Car.fuel = 1000000;
        onDecoration(31).checkEvent();
        assertEquals(1000000 + 60 * 60000, Car.fuel);
        assertSame(Racer.messageTable[2], MessageBox.lines[0]);
        // The tank holds no more than when full.
        MessageBox.hide();
        onDecoration(31).checkEvent();
        assertEquals(6000000, Car.fuel);

        MessageBox.hide();
        Car.hitsLeft = new byte[] {0, 1, 4, 5};
        onDecoration(32).checkEvent();
        assertArrayEquals(new byte[] {2, 3, 5, 5}, Car.hitsLeft);
        assertSame(Racer.messageTable[3], MessageBox.lines[0]);
    }

    @Test
    public void lowFuelWarnsAndTheMapEdgeIsOutOfLimits()
    {
        Car.fuel = 2000000 + 100;
        Car.instance.checkEvent();
        assertTrue(Car.fuel <= 2000000);
        assertSame(Racer.messageTable[5], MessageBox.lines[0]);

        MessageBox.hide();
        Car.heading = 180;
        Car.headingChanged = true;
        Car.instance.posX = 100;
        Car.instance.checkEvent();
        assertEquals(0, Car.instance.posX);
        assertSame(RaceGame.dnfMessages[3], MessageBox.lines[0]);
    }
}
