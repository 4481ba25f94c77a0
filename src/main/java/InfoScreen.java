/*
 * Shows either the credits pages or the help pages, picked by the constructor flag, which is kept
 * in a static field that every instance shares. reset loads the string table and images for the
 * chosen mode. update moves between pages on key presses and queues the menu when paging runs past
 * either end. paint draws the current page. leave clears the table. Both tables stay null until
 * reset loads them, so reset has to run before paint or update index them.
 */
import javax.microedition.lcdui.Graphics;

public final class InfoScreen extends Screen
{
    
    /**
     * Row spacing for the credits lines, one pixel less than the font height.
     */
    public static final byte lineHeight = (byte)(Draw.fontHeight - 1);
    /**
     * Credits text indexed as [page][line]; it is filled in reset and emptied in leave.
     */
    public static String[][] creditLines = null;
    static String[][] helpLines = null;
    static boolean credits;
    /**
     * Counts update ticks since the credits page last changed; paint uses it to slide the lines
     * in.
     */
    public static int scrollOffset;
    /**
     * Counts help paints since reset; the header animation runs only while it is below 32.
     */
    static int frame;
    public static byte page;
    static int helpPage;
    /**
     * Time of the last accepted page step; update ignores further steps for 250 ms after it.
     */
    static long lastInputTime;
    
    public InfoScreen(boolean flag)
    {
        credits = flag;
    }

    /**
     * Only the table of the current mode is cleared; each string is nulled and then the table
     * itself.
     */
    public final void leave()
    {
        if(credits)
        {
            for (int i = 0; i < creditLines.length; i++)
            {
                for (int k1 = 0; k1 < creditLines[i].length; k1++)
                    creditLines[i][k1] = null;

            }

            creditLines = null;
            return;
        }
        for (int j = 0; j < helpLines.length; j++)
        {
            for (int l1 = 0; l1 < helpLines[j].length; l1++)
                helpLines[j][l1] = null;

        }

        helpLines = null;
    }

    public final void paint(Graphics g)
    {
        if(credits)
        {
            Draw.fillBackground(0);
            // The first row's y is chosen so the block sits centred on y=91, e.g. 4 lines with a
            // lineHeight of 10 give 91-20=71. Row k's x is -88+35*scrollOffset-17*k, capped at 88.
            // For row 0 this gives -88, -53, ... and then 87 at scrollOffset 5, and 88 from 6
            // onward; each later row trails the previous one by 17 px.
            int j = 91 - lineHeight * creditLines[page].length / 2;
            // lines slide in from the left one after another
            for(int k = 0; k < creditLines[page].length; k++)
                Draw.drawText(g, creditLines[page][k], Math.min(88, -88 + scrollOffset * 35 - k * 17), j + lineHeight * k, true);

            Screen.drawSoftKeys(true);
        } else
        {
            // Advances once per paint, so the help animation's speed follows the paint rate.
            frame++;
            Draw.fillBackground(0);
            g.setColor(0xff);
            // Fills the 44 px header band across the 176 px width.
            g.fillRect(0, 0, 176, 44);
            Draw.drawSprite(46, 129, -2);
            // During the first 32 frames the sprite cycles through MessageBox.pattern; after that
            // it stays on sprite 47.
            if(frame < 32)
                Draw.drawSprite(MessageBox.pattern[frame % MessageBox.pattern.length], 147, 25);
            else
                Draw.drawSprite(47, 147, 25);
            // Uses the global frame counter, so this sprite shows for 3 of every 36 frames.
            if(FrameThread.frameCount % 36 < 3)
                Draw.drawSprite(301, 146, 19);
            g.setColor(0);
            g.fillRect(0, 44, 176, 5);
            g.setFont(GameCanvas.largeBoldFont);
            g.setColor(0);
            // The title is drawn in black at four one-pixel offsets and then in white on top,
            // which outlines it. The y expression is (44 - lineHeight) >> 1, which centres it in
            // the header; anchor 20 is TOP|LEFT.
            g.drawString(helpLines[helpPage][0], 8, 44 - GameCanvas.lineHeight >> 1, 20);
            g.drawString(helpLines[helpPage][0], 6, 44 - GameCanvas.lineHeight >> 1, 20);
            g.drawString(helpLines[helpPage][0], 7, (44 - GameCanvas.lineHeight >> 1) + 1, 20);
            g.drawString(helpLines[helpPage][0], 7, (44 - GameCanvas.lineHeight >> 1) - 1, 20);
            g.setColor(0xffffff);
            g.drawString(helpLines[helpPage][0], 7, 44 - GameCanvas.lineHeight >> 1, 20);
            GameCanvas.drawWrappedText(g, helpLines[helpPage], 2, 40, 172, false, -1, 1);
            Screen.drawSoftKeys(true);
        }
    }

    public final void update()
    {
    // Calling tick first means the credits slide-in advances on every update, whether or not a key
    // is pressed.
    tick();
    if(credits)
    {
        // Soft key 1 leaves for the menu at once, with no 250 ms wait.
        if(GameCanvas.consumeSoftKey(1))
        {
            FrameThread.enqueue(new MenuScreen());
        } else
        if((GameCanvas.checkAction(1, false) || GameCanvas.checkAction(2, false)) && System.currentTimeMillis() - lastInputTime > 250L)
        {
            // pages 1 and 3 are skipped
            if(--page == 1 || page == 3)
                page--;
            // Restarting the slide-in from 0 replays the animation on the new page. Stepping back
            // from page 4 lands on 3 and is moved to 2; from 2 it lands on 1 and is moved to 0.
            scrollOffset = 0;
            // The 250 ms gap counts from lastInputTime, which each step sets. Stepping back from
            // the first page returns to the menu.
            if(page < 0)
                FrameThread.enqueue(new MenuScreen());
            else
                lastInputTime = System.currentTimeMillis();
        } else
        if((GameCanvas.consumeSoftKey(0) || GameCanvas.checkAction(8, true) || GameCanvas.checkAction(5, false) || GameCanvas.checkAction(6, false)) && System.currentTimeMillis() - lastInputTime > 250L)
        {
            // Going forward, page 0 becomes 1 and is moved to 2, and page 2 becomes 3 and is moved
            // to 4.
            page++;
            if(page == 1 || page == 3)
                page++;
            scrollOffset = 0;
            // Stepping past the last row of creditLines ends the credits and returns to the menu.
            if(page >= creditLines.length)
                FrameThread.enqueue(new MenuScreen());
            else
                lastInputTime = System.currentTimeMillis();
        }
        
    }else
	{
        if(GameCanvas.consumeSoftKey(1))
        {
            FrameThread.enqueue(new MenuScreen());
            return;
        }
        if((GameCanvas.checkAction(1, false) || GameCanvas.checkAction(2, false)) && System.currentTimeMillis() - lastInputTime > 250L)
        {
            // Help pages have no skips. Going back from page 0 returns to the menu.
            if(--helpPage < 0)
            {
                FrameThread.enqueue(new MenuScreen());
                return;
            }
            lastInputTime = System.currentTimeMillis();
        } else
        if((GameCanvas.consumeSoftKey(0) || GameCanvas.checkAction(8, true) || GameCanvas.checkAction(5, false) || GameCanvas.checkAction(6, false)) && System.currentTimeMillis() - lastInputTime > 250L)
        {
            // Going forward past the last help page returns to the menu.
            if(++helpPage >= helpLines.length)
            {
                FrameThread.enqueue(new MenuScreen());
                return;
            }
            lastInputTime = System.currentTimeMillis();
        }
    }		
    }

    public final void reset()
    {
    if(credits)
    {
        Draw.loadImages(new byte[] {58});
        page = 0;
        scrollOffset = 0;
        // The table replaces any earlier credits table, and page and scrollOffset were reset just
        // above, so the credits start on page 0.
        creditLines = GameCanvas.loadStringTable("/credits.png");
        // Overwrites the third line of the first credits page with the fixed string given here.
        creditLines[0][2] = "v2.2";
    }else
    {
        Draw.loadImages(new byte[] {
            58, 63       
        });
        helpPage = 0;
        frame = 0;
        // frame is zeroed so the header animation plays again each time help is opened.
        helpLines = GameCanvas.loadStringTable("/help.png");
    }	
    }

    /**
     * Only credits use the tick counter; help pages do not scroll.
     */
    public final void tick()
    {
        if(credits)
            scrollOffset++;
    }
}
