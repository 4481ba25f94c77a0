/*
 * Checks the game's sprite table against the image files. fits treats a row as file index, x, y,
 * width and height. rowsFitTheirFiles loads every row's file itself, so it tests only the
 * rectangles. eachScreenLoadsTheFilesOfItsSprites empties Draw.images before it resets each
 * screen, so a sprite that fits afterwards also shows that the screen loaded its file. Both tests
 * run after startGame has started the emulator and pressed SOFT1.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every sprite a screen draws has a row whose rectangle lies inside its image file, and that file
 * is among those the screen loads.
 */
public class SpriteTest
{
    @BeforeClass
    public static void startGame() throws Exception
    {
        Emulator.start();
        Emulator.press(Emulator.SOFT1);
    }

    /**
     * Fails on a missing row, a file that is not loaded, a negative x or y, a width or height of
     * zero, or a rectangle that runs past the image edge; for example, x 10 with width 20 needs an
     * image at least 30 pixels wide.
     */
    static void fits(int id)
    {
        short[] row = Draw.spriteTable[id];
        assertNotNull("row of sprite " + id, row);
        Image image = Draw.images[row[0]];
        assertNotNull("file " + row[0] + " of sprite " + id, image);
        assertTrue("sprite " + id + " inside file " + row[0], row[1] >= 0 && row[2] >= 0 && row[3] > 0 && row[4] > 0
                && row[1] + row[3] <= image.getWidth() && row[2] + row[4] <= image.getHeight());
    }

    /**
     * Both ends are included, so range(3, 16) checks 14 sprites.
     */
    static void range(int first, int last)
    {
        for (int id = first; id <= last; id++)
            fits(id);
    }

    /**
     * Because every image is cleared first, any file found loaded afterwards came from this
     * screen's reset.
     */
    static void loadOnly(Screen screen)
    {
        Arrays.fill(Draw.images, null);
        screen.reset();
    }

    @Test
    public void rowsFitTheirFiles()
    {
        for (int id = 0; id < Draw.spriteTable.length; id++)
            if (Draw.spriteTable[id] != null)
            {
                // Loads the file directly, so this test says nothing about which screen loads it.
                Draw.loadImageFile(Draw.spriteTable[id][0]);
                fits(id);
            }
    }

    @Test
    public void eachScreenLoadsTheFilesOfItsSprites() throws Exception
    {
        // File 61 being loaded is taken as the sign that the story screen has loaded its pictures.
        // Its scene sprites are checked without clearing images first.
        Emulator.waitFor("the story loads its pictures", new Emulator.Condition() {
            public boolean holds()
            {
                return Draw.images[61] != null;
            }
        });
        for (int scene = 0; scene < StoryScreen.stageData.length; scene++)
            fits(StoryScreen.stageData[scene][0]);

        loadOnly(new MenuScreen());
        for (int id : new int[] {18, 21, 373, 374})
            fits(id);
        loadOnly(new InfoScreen(false));
        for (int id : new int[] {46, 47, 48, 301})
            fits(id);
        loadOnly(new StageSelectScreen(0));
        fits(38);
        range(56, 59);
        loadOnly(new RaceMapScreen());
        for (int id : new int[] {50, 51, 52, 60, 61, 294, 295})
            fits(id);
        loadOnly(new RaceResultScreen(true));
        fits(62);

        // RaceGame.stage is set before each RaceState is built because the files it loads depend
        // on the stage; the horizon and leg-track tables are indexed by it.
        for (int stage = 0; stage < 6; stage++)
        {
            RaceGame.stage = stage;
            loadOnly(new RaceState());
            // car, shadow and tyres for every steering frame
            range(3, 16);
            range(328, 369);
            // minimap, HUD, damage, arrows, messages
            for (int id : new int[] {17, 238, 284, 302, 303, 319, 55, 370, 371, 372, 46, 47, 48})
                fits(id);
            range(50, 52);
            range(292, 301);
            range(239, 242);
            range(305, 314);
            range(320, 327);
            fits(RaceGame.horizonSprites[stage][0]);
            // Each racer type in a lane of the leg has seven icons, from iconOffsets[type] to six
            // past it.
            for (int lane = 0; lane < 2; lane++)
                for (int type : RaceGame.legTracks[stage][lane])
                    range(Racer.iconOffsets[type], Racer.iconOffsets[type] + 6);
            // Covers states 20 to 32 except 29. States 20 and 30 have 21 icons each and the others
            // have 7.
            for (int state = 20; state <= 32; state++)
                if (state != 29)
                    range(Racer.iconOffsets[state], Racer.iconOffsets[state] + (state == 20 || state == 30 ? 20 : 6));
        }
    }
}
