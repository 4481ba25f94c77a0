import javax.microedition.lcdui.Graphics;

/**
 * Base of the screens. FrameThread resets a screen when it becomes current, updates it once per
 * frame and makes it leave when the next one comes in; GameCanvas paints it and hands it the keys.
 * A screen that does not override one of these does nothing there.
 */
public abstract class Screen
{
    public void reset()
    {
    }

    public void leave()
    {
    }

    public void update()
    {
    }

    public void paint(Graphics g)
    {
    }

    public void handleInput()
    {
    }

    public void releaseKeys()
    {
    }

    /**
     * The soft-key tabs at the bottom corners, drawn like those of the intro and the pause screen:
     * the left one for soft key 0 and, if both is true, the right one for soft key 1. The menu's
     * soft key 1 quits, elsewhere it goes back.
     */
    static final void drawSoftKeys(boolean both)
    {
        Graphics g = Draw.graphics;
        int h = Draw.fontHeight + 3;
        g.setColor(0x1414ff);
        for (int side = 0; side < (both ? 2 : 1); side++)
        {
            // Each row widens by one pixel, giving the tabs slanted inner edges.
            g.fillRect(side * 118, 182 - h, 58, h);
            for (int i = 0; i < h; i++)
                g.fillRect(side == 0 ? 58 : 118 - (1 + i), 182 - h + i, 1 + i, 1);
        }
        g.setColor(0xf0f000);
        Draw.drawText(g, "OK", 35, 182 - Draw.fontHeight - 1, true);
        if (both)
            Draw.drawText(g, FrameThread.current instanceof MenuScreen ? "EXIT" : "BACK", 141, 182 - Draw.fontHeight - 1, true);
    }
}
