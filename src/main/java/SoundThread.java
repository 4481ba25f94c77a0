/*
 * Plays one sound on its own thread, so callers of GameCanvas.playSound don't wait. run stops
 * GameCanvas.currentPlayer, loads the sound's bytes if it wasn't preloaded, and starts a Player
 * with the content type chosen by column 0 of GameCanvas.soundInfo. It then polls every 50 ms
 * while the player is started and releases it. It always ends by clearing GameCanvas.soundPlaying,
 * which lets the next sound start.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;

public final class SoundThread extends Thread
{
    ByteArrayInputStream soundStream;
    byte soundId;
    byte loopCount;

    public SoundThread(byte bSound, byte bLoop)
    {
        soundId = bSound;
        loopCount = bLoop;
    }

    /**
     * For sounds that weren't preloaded, reads their bytes into soundStream the same way
     * GameCanvas.preloadSounds does; preloaded sounds need nothing here. Returns false if the
     * resource read throws.
     */
    final boolean loadStream(int nIndex)
    {
        boolean flag = true;
        try
        {
            if((GameCanvas.soundInfo[nIndex][4] & 1) == 0)
            {
                // Sonido no precargado: leer sus bytes del recurso
                byte abyte0[] = new byte[GameCanvas.soundInfo[nIndex][1]];
                InputStream inputstream = GameCanvas.instance.getClass().getResourceAsStream(GameCanvas.soundFiles[nIndex]);
                inputstream.skip(GameCanvas.soundInfo[nIndex][2]);
                inputstream.read(abyte0, 0, abyte0.length);
                inputstream.close();
                soundStream = new ByteArrayInputStream(abyte0);
            }
        }
        catch(Exception exception)
        {
            flag = false;
        }
        return flag;
    }

    public final void playSound(byte bSound, byte bLoop)
    {
        if(GameCanvas.soundEnabled)
        {
            try
            {
                
                // Types 1 to 3 load their data; any other type plays nothing.
                switch(GameCanvas.soundInfo[bSound][0])
                {
                default:
                    break;

                case 1:
                    loadStream(bSound);
                    break;

                case 2:
                    loadStream(bSound);
                    break;

                case 3:
                    loadStream(bSound);
                    break;
                }
                // Type 1 uses "t", type 2 audio/x-wav and type 3 audio/midi as the content type.
                switch(GameCanvas.soundInfo[bSound][0])
                {
                default:
                    break;

                case 1:
                    startPlayer(bSound, bLoop, "t");
                    break;

                case 2:
                    startPlayer(bSound, bLoop, "audio/x-wav");
                    break;

                case 3:
                    startPlayer(bSound, bLoop, "audio/midi");
                    break;
                }
            }
            catch(Exception exception) { }
        }
    }

    final boolean startPlayer(int nIndex, int nLoop, String s)
    {
        boolean flag = true;
        try
        {
            // Preloaded sounds reuse their Player; others get a new Player on soundStream.
            if((GameCanvas.soundInfo[nIndex][4] & 1) != 0)
                GameCanvas.currentPlayer = GameCanvas.preloadedPlayers[nIndex];
            else
                GameCanvas.currentPlayer = Manager.createPlayer(soundStream, s);
            // The loop count from GameCanvas.playSound is 1 for every shown caller, so the sound
            // plays once.
            GameCanvas.currentPlayer.setLoopCount(nLoop);
            GameCanvas.currentPlayer.start();
        }
        catch(Exception exception)
        {
            flag = false;
        }
        return flag;
    }

    public final void run()
    {
        try
        {
            // State 0 is Player.CLOSED; a player in any other state is stopped before the new
            // sound starts.
            if(GameCanvas.currentPlayer != null && GameCanvas.currentPlayer.getState() != 0)
                GameCanvas.currentPlayer.stop();
        }
        catch(Exception exception3) { }
        playSound(soundId, loopCount);
        try
        {
            if(GameCanvas.currentPlayer != null)
            {
                // 400 is Player.STARTED, so this waits out playback in 50 ms steps.
                for(; GameCanvas.currentPlayer.getState() == 400; Thread.sleep(50L));
            }
            // Only on-demand players are closed; preloaded ones stay open so they can be started
            // again.
            if((GameCanvas.soundInfo[soundId][4] & 1) == 0)
                GameCanvas.currentPlayer.close();
            if(soundStream != null)
                soundStream.close();
        }
        catch(Exception exception2) { }
        GameCanvas.soundPlaying = false;
    }
}
