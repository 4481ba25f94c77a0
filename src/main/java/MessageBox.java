/*
 * Manages up to three timed message panels. show fills slot 0, and only while slot 0 is inactive,
 * choosing the layout from the first frame id. No frames gives a centred blinking text box, while
 * 46 and 55 give framed panels at the top that hide the HUD through Car.hudShown. tick runs per
 * update to advance typing, expire panels and jitter offsets. render draws every active slot each
 * frame, and hide deactivates them all.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageBox {

    /**
     * Per-frame sequence that chooses between the two sprites after frame 46 while textLength is
     * positive.
     */
    static final byte[] pattern = {
        47, 47, 48, 47, 48, 47, 47, 48, 48, 47, 47, 48, 47, 47, 47, 47, 48, 47, 47
    };

    public static boolean[] active = new boolean[3];

    /**
     * Shared by all slots and set by the latest show.
     */
    public static byte panelHeight;

    public static byte slot = 0;

    public static boolean[] flashing = new boolean[3];

    public static String[] messages = new String[3];

    /**
     * A non-null entry makes render draw the panel and its text.
     */
    public static String[][] lines = new String[3][];

    public static byte[] panelX = new byte[3];
    public static byte[] panelY = new byte[3];
    /**
     * Expiry time in milliseconds. RaceState.resume pushes it back by the pause length.
     */
    public static long[] deadlines = new long[3];
    public static byte[][] frames = new byte[3][];
    /**
     * Grows by one per tick and is passed to drawWrappedText for framed panels. Plain panels pass
     * -1 instead.
     */
    public static byte[] typedChars = new byte[3];

    /**
     * Shared jitter for the panel art, updated by tick.
     */
    public static byte offsetX;
    public static byte offsetY;
    /**
     * Countdown set to the total text length plus 10. A panel outlives its deadline until this
     * reaches 0, so it lasts at least that many ticks.
     */
    public static byte textLength;

    static final void render(Graphics gfx) {
        for (int i = 0; i < 3; ++i) {
            if (!active[i]) continue;
            if (frames[i] != null) {
                // Frames cycle with frameCount, and a 0 entry draws nothing that frame.
                if (frames[i][FrameThread.frameCount % frames[i].length] != 0) {
                    Draw.drawSprite(frames[i][FrameThread.frameCount % frames[i].length], panelX[i], panelY[i]);
                }
            } else if (messages[i] != null) {
                Draw.drawText(gfx, messages[i], panelX[i], panelY[i] + 1, flashing[i]);
            }
            if (lines[i] != null) {
                if (frames[i] != null) {
                    if (frames[i][0] == 55) {
                        Draw.drawSprite(370, 128 + offsetX - 3, panelY[i] + offsetY);
                        Draw.drawSprite(frames[i][0], 124 + offsetX, panelY[i] + offsetY + 6);
                        gfx.setColor(0);
                        gfx.drawRect(123, panelY[i] - 2, 50, 55);
                        gfx.drawRect(124, panelY[i] - 2 - 1, 48, 57);
                        gfx.drawRect(125, panelY[i] - 2 + 1, 46, 53);
                    } else if (frames[i][0] == 46) {
                        Draw.drawSprite(frames[i][0], 124 + offsetX, panelY[i] + offsetY);
                    }
                    if (frames[i][0] == 46) {
                        if (textLength > 0) {
                            if (pattern[FrameThread.frameCount % pattern.length] == 47) {
                                Draw.drawSprite(frames[i][0] + 1, 128 + offsetX + 14, panelY[i] + offsetY + 27);
                            } else {
                                Draw.drawSprite(frames[i][0] + 2, 128 + offsetX + 14, panelY[i] + offsetY + 27);
                            }
                        } else {
                            Draw.drawSprite(47, 128 + offsetX + 14, panelY[i] + offsetY + 27);
                        }
                        if (FrameThread.frameCount % 40 < 2) {
                            Draw.drawSprite(301, 128 + offsetX + 13, panelY[i] + offsetY + 21);
                        }
                    }
                }
                // Framed panels draw every frame. Plain ones show on 8 of every 12 frames, as does
                // their text below.
                if (frames[i] != null || frames[i] == null && FrameThread.frameCount % 12 < 8) {
                    gfx.setColor(235, 235, 235);
                    gfx.fillRect(panelX[i], panelY[i], 116, panelHeight);
                    gfx.setColor(50, 50, 50);
                    gfx.fillRect(panelX[i] + 3, panelY[i] - 2, 110, 2);
                    gfx.fillRect(panelX[i] + 3, panelY[i] + panelHeight, 110, 2);
                    gfx.fillRect(panelX[i] - 2, panelY[i] + 1, 2, panelHeight - 3);
                    gfx.fillRect(panelX[i] + 116, panelY[i] + 1, 2, panelHeight - 3);
                    Draw.drawSprite(296, panelX[i] - 2, panelY[i] - 2);
                    Draw.drawSprite(297, panelX[i] + 116 - 3, panelY[i] - 2);
                    Draw.drawSprite(298, panelX[i] - 2, panelY[i] + panelHeight - 3);
                    Draw.drawSprite(299, panelX[i] + 116 - 3, panelY[i] + panelHeight - 3);
                }

                if (frames[i] == null) {
                    if (FrameThread.frameCount % 12 < 8) {
                        GameCanvas.drawWrappedText(gfx, lines[i], 88, panelY[i] + 2, 116,
                                true, -1, 0);
                    }
                } else if (frames[i] != null) {
                    GameCanvas.drawWrappedText(gfx, lines[i], panelX[i] + 4, panelY[i] + 2,
                            116, false, typedChars[i], 0);
                    Draw.drawSprite(300, panelX[i] + 116 - 2, panelY[i] + 24);
                }
            }
        }
    }

    public static final void show(String[] text, byte[] animFrames, int duration, boolean warning) {
        if (!active[0]) {
            slot = 0;
            
            messages[slot] = null;
            lines[slot] = text;
            frames[slot] = animFrames;
            panelX[slot] = 4;
            panelY[slot] = 50;
            deadlines[slot] = System.currentTimeMillis() + (long) duration;
            flashing[slot] = warning;
            typedChars[slot] = 0;
            active[slot] = true;

            if (frames[slot] == null) {
                // Centres the plain box at x = 88 - (4 + 110) / 2 = 31. Its height is one
                // lineHeight per line plus 3.
                panelX[slot] = (byte) (88 - (panelX[slot] + 116 - 6) / 2);
                panelHeight = (byte) (3 + GameCanvas.lineHeight * lines[slot].length);
                panelY[slot] = 76;
            } else if (frames[slot][0] == 46) {
                panelHeight = 48;
                panelY[slot] = 5;
                // Portrait panels hold Car.hudShown false; tick sets it again on every call while
                // they stay active.
                Car.hudShown = false;
            } else if (frames[slot][0] == 55) {
                panelHeight = 52;
                panelY[slot] = 5;
                Car.hudShown = false;
            }

            textLength = 10;
            for (int i = 0; i < text.length; ++i) {
                textLength += text[i].length();
            }
        }
    }

    /**
     * Only clears the active flags. Slot contents stay until the next show.
     */
    public static final void hide() {
        for (int i = 0; i < 3; i++) {
            active[i] = false;
        }
    }

    static final void tick() {
        // Reset each tick and cleared again only by an active portrait panel, so the HUD returns
        // on the tick a panel expires.
        Car.hudShown = true;
        for (int i = 0; i < 3; ++i) {
            if (!active[i]) continue;
            ++typedChars[i];
            --textLength;

            // Both the deadline and the typing countdown must pass before the slot closes.
            if (System.currentTimeMillis() > deadlines[i] && textLength <= 0) {
                active[i] = false;
            }

            if (lines[i] != null && frames[i] != null) {
                if (frames[i][0] == 46) {
                    offsetX = (byte) 0;
                    offsetY = (byte) 0;
                    if (active[i]) {
                        Car.hudShown = false;
                    }
                } else if (frames[i][0] == 55) {
                    if (active[i]) {
                        Car.hudShown = false;
                    }
                    // The 55 panel shakes slightly while the car moves faster than 2.
                    if (Car.speed > 2) {
                        offsetX = (byte) GameCanvas.randomRange(-1, 0);
                        offsetY = (byte) (GameCanvas.randomRange(0, 50) / 30);
                    } else {
                        offsetX = (byte) 0;
                        offsetY = (byte) 0;
                    }
                }
            }
        }
    }
}
