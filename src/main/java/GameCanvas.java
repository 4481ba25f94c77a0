/*
 * Acts as the game's MIDP canvas and as a shared static toolkit. It records key and soft-key
 * presses into flag arrays that screens poll and consume, and it drives menus and wrapped text
 * that can be revealed a few characters at a time. It also loads string tables from packed
 * resources, saves and restores progress in a record store, starts sounds through SoundThread, and
 * supplies fixed-point trigonometry scaled by 10000. The constructor must run first, because it
 * sets instance, which the resource and sound loaders use to reach getResourceAsStream; it then
 * starts FrameThread and queues the first screen. Painting and key events are passed on to
 * FrameThread.current, and menus need setMenu before handleMenuInput, paintMenu or setRowIndex.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas
{
    public static GameCanvas instance = null;

    /**
     * Cache of the last wrap, filled by wrapText and read by drawWrappedText; a null entry ends
     * the list, and at most 16 lines fit.
     */
    static String[] wrappedLines = new String[16];
    static Font boldFont;
    static Font plainFont;
    static Font largeBoldFont;
    /**
     * Sine of 0 to 90 degrees in 5-degree steps, scaled by 10000; with 19 entries, sine() derives
     * its step as 90 / 18 = 5 degrees.
     */
    private static final short[] sineTable = {
        0, 872, 1736, 2588, 3420, 4226, 5000, 5736, 6428, 7071, 7660, 
        8192, 8660, 9063, 9397, 9659, 9848, 9962, 10000
    };
    /**
     * One row per sound: column 0 picks the content type in SoundThread (1, 2 or 3), column 1 is
     * the byte count to read, column 2 the bytes to skip first, and bit 0 of column 4 marks the
     * sound for preloading. Every row given here has column 4 equal to 0, so all sounds load on
     * demand.
     */
    public static short[][] soundInfo; 
    public static String[] soundFiles;
    public static String[] texts;
    static byte[][] soundBytes;
    public static Random random;
    /**
     * Six entries of three byte arrays (1, 1 and 4 bytes), 36 bytes in all; loadSettings and
     * saveSettings walk them in the same nested order.
     */
    public static byte[][][] levelData;
    /**
     * keyDown is indexed by raw key code 0 to 255, actionDown by Canvas game action.
     */
    public static boolean[] keyDown;
    public static boolean[] actionDown;
    /**
     * Frame number of the latest key press; it starts at -2000 so isInputReady reports false until
     * the first press.
     */
    static int inputTick;
    /**
     * Set in keyPressed: index 0 for codes 21 and -21, 1 for 22 and -22, 2 for -8.
     */
    static boolean[] softKeys;
    /**
     * changed is set by handleMenuInput when a row's shown label moved; confirmed blocks further
     * menu input after a single-label row is chosen.
     */
    static boolean changed;
    /**
     * True from playSound until SoundThread.run ends, so only one sound plays at a time.
     */
    static boolean soundPlaying;
    static boolean confirmed;
    public static boolean soundEnabled;
    static boolean steeringLeft;
    static boolean steeringRight;
    static boolean braking;
    static boolean accelerating;
    /**
     * One-element cursor, so readByte can advance the caller's position; readRecord resets it to
     * 0.
     */
    static int[] readPos;
    private static RecordStore recordStore;
    static byte[] saveBuffer;
    public static byte highestStage;
    static byte selectedRow;
    public static byte frameCount;
    static byte rowCount;
    static byte[] selectedCol;
    /**
     * Shared buffer the resource parsers read; a resource longer than 1700 bytes is cut off at
     * that size.
     */
    static byte[] resourceBuffer;
    public static byte itemSpacing;
    static short menuX;
    static short menuY;
    /**
     * Player of the current sound, replaced by each SoundThread and stopped by the next one.
     */
    static Player currentPlayer;
    static InputStream[] soundStreams;
    static Player[] preloadedPlayers;
    /**
     * Menu rows, each an array of alternative labels; a null row is a gap that selection skips,
     * and selectedCol holds the shown label index per row.
     */
    static String[][] menuItems;

    static 
    {
        softKeys = new boolean[5];
        Font.getFont(64, 0, 8);     
        Font.getFont(64, 1, 8);
        // Font.getFont(face, style, size): face 64 is proportional, style 1 bold, size 0 medium, 8
        // small and 16 large.
        plainFont = Font.getFont(64, 0, 0);          
        boldFont = Font.getFont(64, 1, 0);   
        Font.getFont(64, 0, 16);  
        largeBoldFont = Font.getFont(64, 1, 16);   
        lineHeight = plainFont.getHeight();
        // Fixed seed 0, so the random sequence is the same on every run.
        random = new Random(0L);
        soundEnabled = true;
        inputTick = -2000;
        highestStage = 0;
        levelData = (new byte[][][] {
            new byte[][] { new byte[] {
                    0
                }, new byte[] {
                    0
}, new byte[] {
                    5, 5, 5, 5
}
}, new byte[][] { new byte[] {
                    0
                }, new byte[] {
                    6
}, new byte[] {
                    0, 0, 0, 0
}
}, new byte[][] { new byte[] {
                    0
                }, new byte[] {
                    6
}, new byte[] {
                    0, 0, 0, 0
}
}, new byte[][] { new byte[] {
                    0
                }, new byte[] {
                    6
}, new byte[] {
                    0, 0, 0, 0
}
}, new byte[][] { new byte[] {
                    0
                }, new byte[] {
                    6
}, new byte[] {
                    0, 0, 0, 0
}
}, new byte[][] { new byte[] {
                    0
                }, new byte[] {
                    6
}, new byte[] {
                    0, 0, 0, 0
} 
}
        });
        readPos = new int[1];
        recordStore = null;
        // Holds highestStage plus the 36 level bytes, 37 in all.
        saveBuffer = new byte[64];
        // The index order here matches the numbers that playWin, playLose, playCrash and the other
        // play methods pass to playSound.
        soundFiles = (new String[] {
            "/Accept.mid", "/Win.mid", "/Lose.mid", "/Crash.mid", "/GetItem.mid", "/RaceStart.mid"
        });
        soundInfo = (new short[][] {
            new short[] {
                3, 148, 0, 90, 0
            }, new short[] {
                3, 1055, 0, 90, 0
            }, new short[] {
                3, 529, 0, 90, 0
            }, new short[] {
                3, 153, 0, 90, 0
            }, new short[] {
                3, 167, 0, 90, 0
            }, new short[] {
                3, 1117, 0, 90, 0
}
        });
        resourceBuffer = new byte[1700];
        frameCount = 0;
    }

    public GameCanvas()
    {
        // Must be set before loadStrings and preloadSounds, which reach resources through
        // instance.getClass().
        instance = this;
        loadSettings();
        steeringRight = false;
        steeringLeft = false;
        braking = false;
        accelerating = false;
        int i = (actionDown = new boolean[128]).length - 1;
        do
        {
            if(i < 0)
                break;
            actionDown[i] = false;
            i--;
        } while(true);
        i = (keyDown = new boolean[256]).length - 1;
        do
        {
            if(i < 0)
                break;
            keyDown[i] = false;
            i--;
        } while(true);
        // The frame thread starts before strings and sounds load, but StoryScreen is queued only
        // after both are done.
        FrameThread.instance = new FrameThread();
        FrameThread.frameDelay = 125;
        FrameThread.instance.start();
        // The resource is parsed by readStrings as 12 length-prefixed strings, not as an image.
        texts = loadStrings("/text.png", 12);
        preloadSounds();
        FrameThread.enqueue(new StoryScreen());
    }

    /**
     * Reports whether a key was pressed within one frame of the current FrameThread frame, and
     * returns false when no FrameThread exists. With flag set it also consumes the press:
     * inputTick moves back 2 and all key flags clear. Example: a press at frame 100 read at frame
     * 101 gives |100 - 101| = 1, so true; afterwards inputTick is 98, which gives 3 and false
     * until the next press.
     */
    public static final boolean isInputReady(boolean flag)
    {
        boolean flag1 = false;
        if(FrameThread.instance != null)
        {
            flag1 = Math.abs(inputTick - FrameThread.frameCount) <= 1;
            if(flag)
            {
                inputTick -= 2;
                clearKeys();
            }
        }
        return flag1;
    }

    /**
     * Clears every raw-key and game-action flag; soft-key flags are left as they are.
     */
    static final void clearKeys()
    {
        int i = 0;
        do
        {
            if(i >= actionDown.length)
                break;
            actionDown[i] = false;
            i++;
        } while(true);
        i = 0;
        do
        {
            if(i >= keyDown.length)
                break;
            keyDown[i] = false;
            i++;
        } while(true);
    }

    /**
     * Parses i strings from resourceBuffer, each a big-endian 2-byte length followed by that many
     * bytes, with each byte taken as an unsigned char code 0 to 255. Any exception, such as
     * running past the buffer, returns the array as filled so far, with later entries null.
     */
    static final String[] readStrings(int i)
    {
        String as[] = null;
        int j = 0;
        try
        {
            as = new String[i];
            for(int k = 0; k < as.length; k++)
            {
                // High byte shifted left 8 plus the unsigned low byte: bytes 0x01 0x02 give a
                // length of 258.
                char c = (char)((char)(resourceBuffer[j++] << 8) + (char)(resourceBuffer[j++] & 0xff));
                StringBuffer stringbuffer = new StringBuffer(c);
                for(int i1 = 0; i1 < c; i1++)
                {
                    stringbuffer.append((char)(resourceBuffer[j] >= 0 ? ((int) (resourceBuffer[j])) : 256 + resourceBuffer[j]));
                    j++;
                }

                as[k] = new String(stringbuffer);
            }

            return as;
        }
        catch(Exception exception) { }
        return as;
    }

    /**
     * Uses the same string encoding as readStrings, preceded by a row-count byte and, for each
     * row, a string-count byte. Both counts are signed bytes, so only 0 to 127 work; a negative
     * count throws, and the partial table is returned, or null if the outer array was never made.
     */
    static final String[][] readStringTable()
    {
        String as[][] = null;
        int i = 0;
        try
        {
            as = new String[resourceBuffer[i++]][];
            for(int j = 0; j < as.length; j++)
            {
                as[j] = new String[resourceBuffer[i++]];
                for(int k = 0; k < as[j].length; k++)
                {
                    char c = (char)((char)(resourceBuffer[i++] << 8) + (char)(resourceBuffer[i++] & 0xff));
                    StringBuffer stringbuffer = new StringBuffer(c);
                    for(int i1 = 0; i1 < c; i1++)
                    {
                        stringbuffer.append((char)(resourceBuffer[i] >= 0 ? ((int) (resourceBuffer[i])) : 256 + resourceBuffer[i]));
                        i++;
                    }

                    as[j][k] = new String(stringbuffer);
                }

            }

            return as;
        }
        catch(Exception exception) { }
        return as;
    }

    /**
     * Opens the store, creating it if needed, then closes and deletes it, so no store by that name
     * remains. A RecordStoreException still counts as success; any other exception returns false,
     * which makes writeRecord give up.
     */
    static final boolean resetRecordStore(String s)
    {
        recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(s, true);
            if(recordStore != null)
            {
                recordStore.closeRecordStore();
                RecordStore.deleteRecordStore(s);
                recordStore = null;
            }
            return true;
        }
        catch(RecordStoreException recordstoreexception)
        {
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    /**
     * Draws text wrapped to width k with its top-left at x i and y j, showing only the first l
     * characters so text can appear gradually; a negative l, or one past the end, shows all of it.
     * flag is passed on to Draw.drawText. Lines before index i1 are not drawn but still take their
     * vertical space, and each line moves down fontHeight + 1 pixels. Example: lines "Hello " and
     * "world" with l = 8 draw the first line whole and "wo" from the second.
     */
    static final void drawWrappedText(Graphics g, String as[], int i, int j, int k, boolean flag, int l, 
            int i1)
    {
        int j1 = j;
        int k1 = 0;
        for(int l1 = 0; l1 < as.length; l1++)
            k1 += as[l1].length();

        if(l < 0)
            l = k1;
        else
        if(l > k1)
            l = k1;
        // From here j holds the x position and j1 the y.
        j = i;
        int l1 = 0;
        int i2 = 0;
        for(int k2 = 0; k2 < as.length; k2++)
            l1 += as[k2].length();

        for(int l2 = 0; l2 < wrappedLines.length; l2++)
            if(wrappedLines[l2] != null)
                i2 += wrappedLines[l2].length();

        // The previous wrap is reused only for the same text.
        if(l1 != i2)
            wrapText(as, k);
        else
        if(!joinLines(as).equals(joinLines(wrappedLines)))
            wrapText(as, k);
        // j2 counts the characters in the lines already passed, so l - j2 is how many characters
        // of the current line to show.
        int j2 = 0;
        int i3 = 0;
        do
        {
            if(i3 >= wrappedLines.length || wrappedLines[i3] == null)
                break;
            if(l > j2 && l < j2 + wrappedLines[i3].length())
            {
                int l3 = l - j2;
                if(i3 >= i1)
                {
                    Draw.drawText(g, wrappedLines[i3].substring(0, l3), j, j1, flag);
                }
            } else
            if(l >= j2 + wrappedLines[i3].length())
            {
                if(i3 >= i1)
                    Draw.drawText(g, wrappedLines[i3], j, j1, flag);
            }
            j1 += (Draw.fontHeight - 1) + 2;
            j2 += wrappedLines[i3].length();
            i3++;
        } while(true);
    }

    /**
     * For each sound with bit 0 of column 4 set, skips column-2 bytes of its resource, reads
     * column-1 bytes into memory and builds a Player on them, as audio/midi unless the type is 1.
     * Other entries stay null, and SoundThread loads them when played. A failure only prints a
     * message and leaves that sound's player null.
     */
    public static final void preloadSounds()
    {
        int i = 0;
        soundBytes = new byte[soundInfo.length][];
        preloadedPlayers = new Player[soundInfo.length];
        soundStreams = new InputStream[soundInfo.length];
        for(i = 0; i < soundBytes.length; i++)
        {
            if((soundInfo[i][4] & 1) == 0)
            {
                soundBytes[i] = null;
                continue;
            }
            try
            {
                InputStream inputstream = instance.getClass().getResourceAsStream(soundFiles[i]);
                byte abyte1[] = new byte[soundInfo[i][1]];
                inputstream.skip(soundInfo[i][2]);
                inputstream.read(abyte1, 0, abyte1.length);
                inputstream.close();
                soundStreams[i] = new ByteArrayInputStream(abyte1);
                preloadedPlayers[i] = Manager.createPlayer(soundStreams[i], soundInfo[i][0] != 1 ? "audio/midi" : "t");
            }
            catch(Exception exception)
            {
                System.out.println((new StringBuffer()).append("Error precargando archivo ").append(soundFiles[i]).toString());
            }
        }

    }

    /**
     * Returns null when the resource can't be read; otherwise it returns whatever readStrings
     * parses.
     */
    public static final String[] loadStrings(String s, int i)
    {
        if(readResource(s))
            return readStrings(i);
        else
            return null;
    }

    public static final String[][] loadStringTable(String s)
    {
        if(readResource(s))
            return readStringTable();
        else
            return null;
    }

    /**
     * Copies the start of resource s into resourceBuffer with a single read call and returns false
     * if the resource is missing or reading throws. Bytes past what this read fills keep their
     * values from earlier loads.
     */
    static final boolean readResource(String s)
    {
        DataInputStream datainputstream = null;
        boolean flag = true;
        try
        {
            (datainputstream = new DataInputStream(instance.getClass().getResourceAsStream(s))).read(resourceBuffer, 0, resourceBuffer.length);
            datainputstream.close();
        }
        catch(Exception exception2)
        {
            try
            {
                if(datainputstream != null)
                    datainputstream.close();
            }
            catch(Exception exception1) { }
            flag = false;
        }
        return flag;
    }

    /**
     * The byte order must match saveSettings: highestStage first, then levelData.
     */
    static final void loadSettings()
    {
        byte abyte0[];
        // With no saved record, highestStage and levelData keep their built-in values.
        if((abyte0 = readRecord("C")) != null)
        {
            highestStage = readByte(abyte0, readPos);
            for(int i = 0; i < levelData.length; i++)
            {
                for(int j = 0; j < levelData[i].length; j++)
                {
                    for(int k = 0; k < levelData[i][j].length; k++)
                        levelData[i][j][k] = readByte(abyte0, readPos);

                }

            }

        }
    }

    /**
     * Brackets the selected label with two sprites around a box that is the text width plus 11
     * pixels, centred on menuX and starting 3 pixels above the row. The selected row is drawn on 3
     * of every 4 frames and hidden when FrameThread.frameCount % 4 is 3, so it blinks.
     */
    public static final void paintMenu(Graphics g)
    {
        frameCount++;
        int i = 5 + Draw.textWidth(menuItems[selectedRow][selectedCol[selectedRow]]) + 6;
        int j = menuX - (i >> 1);
        int k = menuY + (selectedRow * itemSpacing) - 3;
        Draw.drawSprite(373, j - 1, k);
        Draw.drawSprite(374, j + i, k);
        for(int l = 0; l < rowCount; l++)
            if(menuItems[l] != null)
            {
                int i1 = menuY + (l * itemSpacing);
                if(l != selectedRow || FrameThread.frameCount % 4 <= 2)
                    Draw.drawText(g, menuItems[l][selectedCol[l]], menuX, i1, true);
            }

    }

    /**
     * Installs the menu rows as, with x i, y j, row spacing k and selected row l, and resets the
     * selection state. y is moved up by half of spacing × (rows - 2) + fontHeight to centre the
     * block: 4 rows, spacing 20 and fontHeight 12 give 52, so y decreases by 26. Row l must be
     * non-null, and every row's label index starts at 0.
     */
    public static final void setMenu(String as[][], int i, int j, int k, int l)
    {
        menuItems = as;
        menuX = (short)i;
        menuY = (short)j;
        itemSpacing = (byte)k;
        rowCount = (byte)as.length;
        selectedRow = (byte)l;
        confirmed = false;
        changed = false;
        int i1 = itemSpacing * (as.length - 2) + Draw.fontHeight;
        menuY -= i1 / 2;
        selectedCol = new byte[as.length];
        for(int j1 = 0; j1 < as.length; j1++)
            if(as[j1] != null)
                selectedCol[j1] = 0;

    }

    /**
     * Handles at most one consumed game action per call, checked in the order UP (1), DOWN (6),
     * LEFT (2), RIGHT (5), FIRE (8), which are the MIDP Canvas constants. It does nothing once
     * confirmed is set, and it clears changed on every call so that changed reports only this
     * call.
     */
    public static final void handleMenuInput()
    {
        changed = false;
        if(confirmed)
            return;
        if(checkAction(1, true))
        {
            // Adding rowCount keeps the remainder non-negative: with 3 rows, UP from row 0 gives
            // (3 + 0 - 1) % 3 = 2. Null rows are stepped over, so at least one row must be
            // non-null.
            do
                selectedRow = (byte)((rowCount + selectedRow - 1) % rowCount);
            while(menuItems[selectedRow] == null);
            return;
        }
        if(checkAction(6, true))
        {
            do
                selectedRow = (byte)((rowCount + selectedRow + 1) % rowCount);
            while(menuItems[selectedRow] == null);
            return;
        }
        if(checkAction(2, true))
        {
            byte previous = selectedCol[selectedRow];
            // LEFT cycles backwards through the row's labels; a one-label row stays on 0 and so
            // leaves changed false.
            selectedCol[selectedRow] = (byte)((menuItems[selectedRow].length + selectedCol[selectedRow] - 1) % menuItems[selectedRow].length);
            if(selectedCol[selectedRow] != previous)
                changed = true;
            return;
        }
        if(checkAction(5, true))
        {
            byte previous = selectedCol[selectedRow];
            selectedCol[selectedRow] = (byte)((menuItems[selectedRow].length + selectedCol[selectedRow] + 1) % menuItems[selectedRow].length);
            if(selectedCol[selectedRow] != previous)
                changed = true;
            return;
        }
        // FIRE or soft key 0 confirms a row that has a single label; on a row with several it
        // advances the label like RIGHT and always marks changed.
        if(checkAction(8, true) || consumeSoftKey(0))
        {
            if(menuItems[selectedRow].length == 1)
            {
                confirmed = true;
                return;
            }
            selectedCol[selectedRow] = (byte)((menuItems[selectedRow].length + selectedCol[selectedRow] + 1) % menuItems[selectedRow].length);
            changed = true;
        }
    }

    /**
     * Opens an existing store without creating it and returns the last record's bytes, reading
     * records by IDs 1 to the count. An empty store is deleted and null is returned; any
     * exception, such as a missing store, also deletes the store and returns what was read so far.
     * readPos is reset to 0 for the readByte calls that follow.
     */
    static final byte[] readRecord(String s)
    {
        byte abyte0[] = null;
        readPos[0] = 0;
        recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(s, false);
            int i;
            if((i = recordStore.getNumRecords()) == 0)
            {
                recordStore.closeRecordStore();
                resetRecordStore(s);
                return null;
            }
            for(int j = 0; j < i; j++)
                abyte0 = recordStore.getRecord(j + 1);

            recordStore.closeRecordStore();
        }
        catch(Exception exception)
        {
            resetRecordStore(s);
            return abyte0;
        }
        return abyte0;
    }

    /**
     * Starts sound 0 and polls every 50 ms until soundPlaying clears. If another sound is already
     * playing, sound 0 isn't started and this waits for the other one; with sound off it returns
     * at once.
     */
    public static final void playSoundWait()
    {
        playSound(0, 1);
        try
        {
            for(; soundPlaying; Thread.sleep(50L));
        }
        catch(Exception exception) { }
    }

    public static final void playCrash()
    {
        playSound(3, 1);
    }

    public static final void playGetItem()
    {
        playSound(4, 1);
    }

    public static final void playLose()
    {
        playSound(2, 1);
    }

    public static final void playRaceStart()
    {
        playSound(5, 1);
    }

    /**
     * Plays sound i with loop count j on a new SoundThread, unless sound is off or one is already
     * playing, in which case the request is dropped. soundPlaying is set before the thread starts,
     * so a second call right after sees it.
     */
    public static final void playSound(int i, int j)
    {
        if(soundEnabled && !soundPlaying)
        {
            soundPlaying = true;
            (new SoundThread((byte)i, (byte)j)).start();
        }
    }

    public static final void playWin()
    {
        playSound(1, 1);
    }

    /**
     * Adds to i the remainder of nextInt() divided by the span j - i + 1, for example 4 for (2,
     * 5).
     */
    static final int randomRange(int i, int j)
    {
        return i + (random.nextInt() % Math.abs(1 + (j - i)));
    }

    /**
     * A positive i gives 0 to i - 1 through the absolute value; a negative i keeps nextInt's sign,
     * giving -(|i| - 1) to |i| - 1. i must not be 0.
     */
    static final int randomBelow(int i)
    {
        if(i < 0)
            return random.nextInt() % -i;
        else
            return Math.abs(random.nextInt()) % i;
    }

    /**
     * The strings of as up to the first null, joined.
     */
    static final String joinLines(String as[])
    {
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < as.length && as[i] != null; i++)
            stringbuffer.append(as[i]);

        return stringbuffer.toString();
    }

    /**
     * Splits each string of as into lines and stores them in wrappedLines, with each string
     * starting a fresh line. Width is summed per character using Draw.charWidth(Draw.charIndex(c -
     * 32)). l marks the last break point, just after a space or at the string's end, found while
     * the width was still under i. When a space is reached with the width at or past i, the line
     * is cut at l, and the width of the characters after l is carried into the next line.
     */
    static final void wrapText(String as[], int i)
    {
        int j = 0;
        int k = 0;
        int l = 0;
        int i1 = 0;
        int j1 = 0;
        int k1 = 0;
        // Clearing first keeps lines from a longer earlier wrap from being drawn after the new
        // ones.
        for(int i2 = 0; i2 < wrappedLines.length; i2++)
            wrappedLines[i2] = null;

        while(i1 < as.length)
        {
            while(j < as[i1].length())
            {
                if((as[i1].charAt(j) == ' ' || j + 1 == as[i1].length()) && k1 < i)
                    l = j + 1;
                if(as[i1].charAt(j) == ' ' && k1 >= i || j + 1 == as[i1].length())
                {
                    wrappedLines[j1] = as[i1].substring(k, l);
                    k1 = 0;
                    for(int j2 = l; j2 < j; j2++)
                        k1 += Draw.charWidth(Draw.charIndex(as[i1].charAt(j2) - 32));

                    j1++;
                    k = l;
                    l = j + 1;
                }
                if(j < as[i1].length())
                    k1 += Draw.charWidth(Draw.charIndex(as[i1].charAt(j) - 32));
                j++;
                // When the string ends, whatever follows the last cut becomes a final line.
                if(j >= as[i1].length() && k < j)
                {
                    wrappedLines[j1] = as[i1].substring(k, j);
                    j1++;
                }
            }

            i1++;
            j = 0;
            k = 0;
            l = 0;
            k1 = 0;
        }

    }

    /**
     * Writes highestStage and then every levelData byte into saveBuffer, in the order loadSettings
     * reads them, and stores the i bytes written as record store "C"; writeByte returns 1, so i
     * ends as the byte count.
     */
    static final void saveSettings()
    {
        int i = 0;
        i += writeByte(highestStage, saveBuffer, i);
        for(int j = 0; j < levelData.length; j++)
        {
            for(int k = 0; k < levelData[j].length; k++)
            {
                for(int l = 0; l < levelData[j][k].length; l++)
                    i += writeByte(levelData[j][k][l], saveBuffer, i);

            }

        }

        writeRecord("C", i);
    }

    /**
     * Deletes the store first so it holds just one record, then recreates it and adds the first i
     * bytes of saveBuffer if enough space is available; otherwise nothing is stored. On any
     * failure it closes and deletes the store, so the next readRecord finds no data and
     * loadSettings keeps the defaults.
     */
    static final void writeRecord(String s, int i)
    {
        if(!resetRecordStore(s))
            return;
        recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore(s, true);
            if(i <= recordStore.getSizeAvailable())
                recordStore.addRecord(saveBuffer, 0, i);
            recordStore.closeRecordStore();
        }
        catch(Exception exception)
        {
            try
            {
                recordStore.closeRecordStore();
            }
            catch(Exception exception1) { }
            resetRecordStore(s);
        }
    }

    /**
     * Chooses label j for row i; call it after setMenu, which allocates selectedCol and resets it.
     */
    public static final void setRowIndex(int i, int j)
    {
        selectedCol[i] = (byte)j;
    }

    /**
     * Read-and-clear, so one press is acted on once, even though keyReleased also clears the flag.
     */
    public static final boolean consumeSoftKey(int i)
    {
        boolean flag = softKeys[i];
        softKeys[i] = false;
        return flag;
    }

    /**
     * Reads the flag for game action i and clears it when flag is set, so the press is handled
     * once; indices outside the array give false.
     */
    public static final boolean checkAction(int i, boolean flag)
    {
        boolean flag1;
        if(i >= 0 && i < actionDown.length)
        {
            if(flag)
            {
                flag1 = actionDown[i];
                actionDown[i] = false;
            } else
            {
                flag1 = actionDown[i];
            }
        } else
        {
            flag1 = false;
        }
        return flag1;
    }

    /**
     * Same as checkAction, but for raw key codes 0 to 255.
     */
    public static final boolean checkKey(int i, boolean flag)
    {
        boolean flag1;
        if(i >= 0 && i < keyDown.length)
        {
            if(flag)
            {
                flag1 = keyDown[i];
                keyDown[i] = false;
            } else
            {
                flag1 = keyDown[i];
            }
        } else
        {
            flag1 = false;
        }
        return flag1;
    }

    static final int writeByte(byte byte0, byte abyte0[], int i)
    {
        abyte0[i] = byte0;
        return 1;
    }

    /**
     * Returns the byte at cursor ai[0] and advances the cursor; the array lets the caller's
     * position move.
     */
    static final byte readByte(byte abyte0[], int ai[])
    {
        byte byte0 = abyte0[ai[0]];
        ai[0]++;
        return byte0;
    }

    /**
     * Scales an integer to the fixed-point format used by the trig helpers: 90 becomes 900000.
     */
    public static final int toFixed(int i)
    {
        return i * 10000;
    }

    /**
     * cos(x) = sin(x + 90°), reduced below 360°; a negative remainder is brought back into range
     * by sine.
     */
    public static final int cosine(int i)
    {
        return sine((i + toFixed(90)) % toFixed(360));
    }

    // Seno en punto fijo (grados * 10000, resultado * 10000), interpolando la tabla
    public static final int sine(int i)
    {
        // Adds 360° (3600000) until the angle is non-negative, then reduces it to below 360°.
        for(; i < 0; i += 0x36ee80);
        i %= 0x36ee80;
        int j = 1;
        // From 180° on, sin(x) = -sin(x - 180°): 200° becomes -sin 20°.
        if(i >= 0x1b7740)
        {
            i -= 0x1b7740;
            j = -1;
        }
        int k = i;
        // Past 90° the curve mirrors: sin(x) = sin(180° - x).
        if(k >= 0x1b7740 / 2)
            k = 0x1b7740 - k;
        // 90° and 0° return exact values without using the table.
        if(k == 0x1b7740 / 2)
            return j * 10000;
        if(k == 0)
            return 0;
        // l is the table slot of the 5° step below k: for 32° (320000), divFixed(320000, 50000) =
        // 64000 gives slot 6.
        int l = divFixed(k, toFixed(90 / (sineTable.length - 1))) / 10000;
        int i1 = sineTable[l];
        int j1 = sineTable[l + 1] - i1;
        // k1 is the fraction of the step past slot l, in units of 1/10000: (320000 - 300000) /
        // 50000 gives 4000, so the result is 5000 + mulFixed(736, 4000) = 5294.
        int k1 = divFixed(k - mulFixed(toFixed(90 / (sineTable.length - 1)), toFixed(l)), toFixed(90 / (sineTable.length - 1)));
        return j * (i1 + mulFixed(j1, k1));
    }

    /**
     * Fixed-point division through a long, so i × 10000 doesn't overflow int: divFixed(300000,
     * 50000) = 60000, which is 6.0.
     */
    public static final int divFixed(int i, int j)
    {
        return (int)(((long)i * 10000L) / (long)j);
    }

    /**
     * Fixed-point product through a long: mulFixed(50000, 60000) = 3000000000 / 10000 = 300000.
     */
    public static final int mulFixed(int i, int j)
    {
        return (int)(((long)i * (long)j) / 10000L);
    }

    /**
     * Hiding the canvas pauses FrameThread; during a race it also requests a pause from
     * FrameThread and clears RaceState's own request flag.
     */
    protected final void hideNotify()
    {
        FrameThread.paused = true;
        if(RaceState.running)
        {
            FrameThread.pauseRequested = true;
            if(RaceState.pauseRequested)
                RaceState.pauseRequested = false;
        }
    }

    /**
     * Codes outside 0 to 255 are matched against the soft-key codes; in-range codes 21 and 22 are
     * soft keys too, and every other in-range code sets keyDown. Soft keys 0 and 2, and codes 21
     * and 22, skip the game-action flag, while -22 still sets it. The frame of the press goes into
     * inputTick for isInputReady, and if FrameThread.flushed is set, the current screen handles
     * the input at once on this event thread.
     */
    public final void keyPressed(int i)
    {
        super.keyPressed(i);
        boolean flag = false;
        if(i < 0 || i >= keyDown.length)
        {
            switch(i)
            {
            default:
                break;

            case -8:
                softKeys[2] = true;
                flag = true;
                break;

            case -22:
            case 22:
                softKeys[1] = true;
                break;

            case -21:
            case 21:
                softKeys[0] = true;
                flag = true;
                break;
            }
        } else
        if(i == 21)
        {
            softKeys[0] = true;
            flag = true;
        } else
        if(i == 22)
        {
            softKeys[1] = true;
            flag = true;
        } else
        {
            keyDown[i] = true;
        }
        if(!flag)
        {
            actionDown[getGameAction(i)] = true;
        }
        if(FrameThread.instance != null)
        {
            inputTick = FrameThread.frameCount;
            if(FrameThread.current != null && FrameThread.flushed)
                FrameThread.current.handleInput();
        }
    }

    /**
     * Clears the flags keyPressed set, plus keyDown at the game-action index, then lets the
     * current screen react through releaseKeys.
     */
    public final void keyReleased(int i)
    {
        super.keyReleased(i);
        actionDown[getGameAction(i)] = false;
        if(i < 0 || i >= keyDown.length)
        {
            switch(i)
            {
            default:
                break;

            case -8:
                softKeys[2] = false;
                break;

            case -22:
            case 22:
                softKeys[1] = false;
                break;

            case -21:
            case 21:
                softKeys[0] = false;
                break;
            }
        } else
        if(i == 21)
            softKeys[0] = false;
        else
        if(i == 22)
            softKeys[1] = false;
        else
            keyDown[i] = false;
        keyDown[getGameAction(i)] = false;
        if(FrameThread.current != null)
            FrameThread.current.releaseKeys();
    }

    /**
     * Draws the shared base through Draw.renderScreen, then the current screen over it; exceptions
     * from the screen's paint are swallowed.
     */
    public final void paint(Graphics g)
    {
        Draw.renderScreen(g);
        try
        {
            if(FrameThread.current != null)
                FrameThread.current.paint(g);
        }
        catch(Exception exception) { }
    }

    /**
     * Resumes frames only outside a race; during a race the pause set in hideNotify remains.
     */
    protected final void showNotify()
    {
        if(!RaceState.running)
            FrameThread.paused = false;
    }

    /**
     * Set in the static block from plainFont's height.
     */
    static int lineHeight;
}
