/*
 * Shows the result after a race. The win flag from the constructor is kept in a static field.
 * reset builds three text lines from that flag and the stage. paint draws an outlined title and
 * the other lines, which blink after a win. Once input is ready after a short wait, update queues
 * the next stage's select screen or the menu. leave records per-stage bests and the highest stage
 * reached, then saves the settings.
 */
import javax.microedition.lcdui.Graphics;

public final class RaceResultScreen extends Screen
{
    /**
     * The number of paints that must pass before input can leave the screen.
     */
    static byte minWait = 10;
    static boolean won;
    /**
     * Counts paints since reset; update compares it with minWait.
     */
    static int timer;
    static String[] messages;

    public RaceResultScreen(boolean flag)
    {
        won = flag;
    }

    // stores the best results of the current stage and saves them
    public final void leave()
    {
        // Keeps the larger value of each of the four hitsLeft entries against the stored best for
        // this stage.
        for(int i = 0; i < 4; i++)
            GameCanvas.levelData[RaceGame.stage][2][i] = (byte)Math.max(GameCanvas.levelData[RaceGame.stage][2][i], Car.hitsLeft[i]);

        GameCanvas.levelData[RaceGame.stage][1][0] = (byte)Math.max(GameCanvas.levelData[RaceGame.stage][1][0], 0);
        // highestStage never goes down.
        GameCanvas.highestStage = (byte)Math.max(GameCanvas.highestStage, RaceGame.stage);
        GameCanvas.saveSettings();
    }

    public final void paint(Graphics g)
    {
        timer++;
        if(won)
        {
            Draw.drawSprite(62, 0, 0);
        } else
        {
            Draw.fillBackground(160);
        }
        g.setFont(GameCanvas.boldFont);
        g.setColor(0);
        // The title is drawn four times in black at one-pixel offsets, then in white, to outline
        // it. Anchor 65 is BASELINE|HCENTER at x=88.
        g.drawString(messages[0], 89, 81, 65);
        g.drawString(messages[0], 87, 81, 65);
        g.drawString(messages[0], 88, 82, 65);
        g.drawString(messages[0], 88, 80, 65);
        g.setColor(0xffffff);
        g.drawString(messages[0], 88, 81, 65);
        // After a win, the lower lines show for 3 of every 6 frames, which makes them blink.
        if(!won || FrameThread.frameCount % 6 <= 2)
        {
            Draw.drawText(g, messages[1], 88, 101, true);
            Draw.drawText(g, messages[2], 88, 116, true);
        }
    }

    public final void update()
    {
        if(timer > minWait && GameCanvas.isInputReady(false))
        {
            GameCanvas.playSoundWait();
            // A win on stages 0 to 4 moves stage on and opens its select screen; winning stage 5
            // or losing returns to the menu.
            if(won && RaceGame.stage + 1 < 6)
            {
                RaceGame.stage++;
                FrameThread.enqueue(new StageSelectScreen(RaceGame.stage));
                return;
            }
            FrameThread.enqueue(new MenuScreen());
        }
    }

    public final void reset()
    {
        messages = new String[3];
        timer = 0;
        if(won)
        {
            messages[0] = "CONGRATULATIONS!!";
            if(RaceGame.stage == 5)
            {
                messages[1] = "You won";
                messages[2] = "the Rally!!";
            } else
            {
                // For example, stage 2 gives "LEG 3 CLEAR !!". Only messages[1] is set here.
                messages[1] = (new StringBuffer()).append("LEG ").append(RaceGame.stage + 1).append(" CLEAR !!").toString();
            }
        } else
        {
            messages[0] = "disqualified";
            messages[1] = "Better luck";
            messages[2] = "next time";
        }
        Draw.loadImages(new byte[] {
            66
        });
    }
}
