import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Each leg's stage file, as WorldMap reads it, can be raced: the car starts on the start marker,
 * the eight flags and the finish are there once each, with fuel cans and a repair kit, and the
 * flags can be driven in order within the leg's target time on the fuel there is.
 */
public class LegsTest
{
    @Test
    public void everyLegCanBeDrivenInTimeOnItsFuel() throws Exception
    {
        Emulator.start();
        Car car = new Car();
        // Two thirds of top speed, in world units a tick and fuel a tick.
        Car.speed = 300;
        int perTick = GameCanvas.cosine(0) * Car.speed >> 9;
        int fuelPerTick = car.drag();
        for (int stage = 0; stage < 6; stage++)
        {
            WorldMap.loadStage(stage);
            int[][] at = new int[33][];
            int[] count = new int[33];
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++)
                {
                    int d = WorldMap.tileDecorations[y][x];
                    count[d]++;
                    at[d] = new int[] {x * 262144 + 131072, y * 262144 + 131072};
                }
            assertArrayEquals("leg " + stage + " starts on its marker", at[20], new int[] {RaceGame.startPosition[0], RaceGame.startPosition[1]});
            for (int d = 20; d <= 30; d++)
                assertEquals("leg " + stage + " marker " + d, d == 29 ? 0 : 1, count[d]);
            assertTrue(count[31] > 0 && count[32] > 0);

            double route = 0;
            int[] from = at[20];
            for (int d = 21; d <= 30; d++)
                if (d != 29)
                {
                    route += Math.hypot(at[d][0] - from[0], at[d][1] - from[1]);
                    from = at[d];
                }
            long ticks = (long) (route / perTick);
            int target = RaceGame.splitTimes[RaceGame.rankOrder[stage][5 - stage]][stage][8][1];
            assertTrue("leg " + stage + " in time", ticks * FrameThread.frameDelay < target);
            assertTrue("leg " + stage + " on its fuel", ticks * fuelPerTick < 6000000L + count[31] * 60 * 60000L);
        }
    }
}
