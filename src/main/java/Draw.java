import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Rendering helper: keeps the Graphics of the frame being painted, the image files loaded so far
 * and the sprite table, and draws sprites, text and the background on the 176 x 182 screen.
 */
public final class Draw
{
    /**
     * The Graphics of the frame being painted, set by renderScreen.
     */
    public static Graphics graphics;

    /**
     * Image files by number, /n.png; once loaded a file is kept.
     */
    public static Image[] images = new Image[128];

    /**
     * One row per sprite id: image file, x, y, width and height of its region in that file, then
     * the x and y offsets from the point it is drawn at to its top-left corner. Ids that are never
     * drawn have no row.
     */
    public static short[][] spriteTable = new short[375][];

    static final Font font = GameCanvas.plainFont;
    public static int fontHeight = font.getHeight();

    public static final void renderScreen(Graphics g)
    {
        graphics = g;
    }

    public static final void loadImages(byte[] files)
    {
        for (int i = 0; i < files.length; i++)
            loadImageFile(files[i]);
    }

    /**
     * Loads /n.png unless it is loaded already; a missing file stays null and its sprites are not
     * drawn.
     */
    public static final void loadImageFile(int n)
    {
        if (images[n] != null)
            return;
        try
        {
            images[n] = Image.createImage("/" + n + ".png");
        }
        catch (Exception e)
        {
            System.out.println("Missing image /" + n + ".png");
        }
    }

    /**
     * Draws the region of sprite id so that the point x, y falls on its anchor; nothing while its
     * file is not loaded.
     */
    public static final void drawSprite(int id, int x, int y)
    {
        short[] row = spriteTable[id];
        if (row == null || images[row[0]] == null)
            return;
        graphics.drawRegion(images[row[0]], row[1], row[2], row[3], row[4], Sprite.TRANS_NONE, x + row[5], y + row[6], Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws s in the current colour with its top at y, centred on x or starting at x.
     */
    public static final void drawText(Graphics g, String s, int x, int y, boolean centred)
    {
        g.setFont(font);
        g.drawString(s, x, y, Graphics.TOP | (centred ? Graphics.HCENTER : Graphics.LEFT));
    }

    /**
     * Fills the whole screen with colour and leaves the current colour as it was.
     */
    public static final void fillBackground(int colour)
    {
        int previous = graphics.getColor();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, 176, 182);
        graphics.setColor(previous);
    }

    /**
     * Glyph index of a character given as its code less 32; the MIDP font has a glyph for each.
     */
    public static final int charIndex(int c)
    {
        return c;
    }

    public static final int charWidth(int glyph)
    {
        return font.charWidth((char) (glyph + 32));
    }

    public static final int textWidth(String s)
    {
        return font.stringWidth(s);
    }
}
