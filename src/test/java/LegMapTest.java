/*
 * Opens the leg map from the menu and checks that every leg marker of the stage is placed as a
 * waypoint scaled from the 16 by 16 tile grid onto the map. It then checks that FIRE starts
 * loading and that the race begins on the start marker with no flag taken.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LegMapTest
{
    @Test
    public void mapShowsTheLegAndFireStartsTheRace() throws Exception
    {
        Emulator.toMenu();
        Emulator.toLegMap();
        // Every leg marker of the stage file is a waypoint, drawn as a white marker.
        int[] image = Emulator.paint();
        int markers = 0;
        for (int row = 0; row < 16; row++)
            for (int col = 0; col < 16; col++)
            {
                int t = WorldMap.tileDecorations[row][col];
                if (t >= 20 && t <= 30)
                {
                    // Decorations 29 and above share index 9, and 20 to 28 map to 0 to 8.
                    int idx = t > 28 ? 9 : t - 20;
                    // Sixteen columns spread over 160 pixels from x 13, so column 8 lands at 13 +
                    // 80 = 93.
                    assertEquals(13 + (col * 160 >> 4), RaceMapScreen.waypoints[idx][0]);
                    assertEquals(28 + (row * 150 >> 4), RaceMapScreen.waypoints[idx][1]);
                    // Only the flags 21 to 28 are checked for a white pixel.
                    if (t > 20 && t < 29)
                        assertEquals(0xffffff, Emulator.pixel(image, RaceMapScreen.waypoints[idx][0], RaceMapScreen.waypoints[idx][1]));
                    markers++;
                }
            }
        // Ten markers: the start, eight flags and the finish.
        assertEquals(10, markers);
        assertFalse(RaceMapScreen.loading);
        Emulator.press(Emulator.FIRE);
        assertTrue(RaceMapScreen.loading);
        Emulator.waitForScreen(RaceState.class);
        // The race starts on the start marker, heading for flag 1.
        assertEquals(RaceMapScreen.waypoints[0][0], 13 + (Car.instance.posX / 262144 * 160 >> 4));
        assertEquals(RaceMapScreen.waypoints[0][1], 28 + (Car.instance.posY / 262144 * 150 >> 4));
        assertEquals(0, RaceGame.pending);
    }
}
