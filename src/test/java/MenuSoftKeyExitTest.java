/*
 * Soft key 1 on the menu ends the game, clearing the instance and saving highestStage as the
 * record's first byte.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuSoftKeyExitTest
{
    @Test
    public void softKeyOneSavesTheSettingsAndEnds() throws Exception
    {
        Emulator.toMenu();
        GameCanvas.highestStage = 2;
        Emulator.press(Emulator.SOFT1);
        assertNull(CarlosSainz.instance);
        assertEquals(2, GameCanvas.readRecord("C")[0]);
    }
}
