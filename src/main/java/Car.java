/*
 * Models the player's car and draws its on-screen parts. checkEvent is the per-tick physics step:
 * it settles steering, burns fuel through drag, applies throttle or brake within limits picked by
 * hitsLeft, moves posX and posY along the heading, runs the jump bounce, wobble and tire
 * animation, and clamps the car to the map. startRace places the car and seeds WorldMap's view
 * state before a race. drawIcon and updateScale project the car from the inherited distance and
 * yOffset. drawMinimap draws nearby tiles and markers, and drawHud draws gauges, clock, damage and
 * fuel, all from the same static fields.
 */
import javax.microedition.lcdui.Graphics;

public final class Car extends Racer {

    /**
     * Indexed by hitsLeft entries in 0..5, with 5 undamaged: [1] picks speed limits, [3]
     * acceleration, [2] steering, and [0] takeoffSpeed, which seeds jumpSpeed.
     */
    public static final short[] maxSpeed = new short[]{225, 270, 315, 360, 405, 450};
    public static final short[] minSpeed = new short[]{-75, -90, -105, -120, -135, -150};
    public static final short[] accelStep = new short[]{2, 2, 3, 3, 4, 4};
    public static final byte[] takeoffSpeed = new byte[]{5, 5, 4, 4, 3, 3};
    static final byte[] steerLimit = new byte[]{2, 2, 3, 4, 4, 5};
    static final byte[] minTurn = new byte[]{-2, -2, -3, -4, -4, -5};

    public static Car instance;
    /**
     * Set true by startRace and by MessageBox.tick, and false while a portrait message panel is
     * active.
     */
    public static boolean hudShown;
    /**
     * The car's state; RaceGame.emitTrailSmoke draws smoke only in state 0.
     */
    static byte state;
    /**
     * Four parts, each counting down from 5. drawHud shows a damage sprite for any part below 5,
     * and startRace resets them all only on stage 0.
     */
    public static byte[] hitsLeft = new byte[4];
    /**
     * Per-part blink counters. drawHud decrements each positive one per call and blinks that
     * part's damage sprite until it reaches 0.
     */
    public static byte[] flashTimers = new byte[4];
    /**
     * Animation phase of each of three tires, cycling 0, 1, 2. drawIcon draws an overlay only for
     * phases 0 and 1.
     */
    public static byte[] tireWear = new byte[3];
    /**
     * Either 0 or -1. It is added to the sprite's y, so the body shakes by one pixel on alternate
     * ticks.
     */
    static int wobble;
    static int jumpSpeed = 0;
    /**
     * Pixels above the road. Steering and throttle respond only while it is at most 2.
     */
    static int jumpHeight = 0;
    /**
     * Degrees added to heading each tick. It also picks the sprite frame.
     */
    static int steer = 0;
    /**
     * Degrees, kept in 0..359 by checkEvent.
     */
    static int heading;
    static int speed;
    static int dx;
    static int dy;
    static int cosHeading;
    static int sinHeading;
    static int forwardX;
    static int forwardY;
    static boolean headingChanged;
    /**
     * Clock digits as MM:SS. updateClock rewrites only the digit pairs that changed.
     */
    static char[] timeText = new char[]{'0', '0', ':', '0', '0'};
    /**
     * A full tank is 6000000. drag() is subtracted on every moving tick, and the HUD scales fuel
     * into a 40-pixel bar.
     */
    static long fuel;
    public static long lastWrongFlag;
    /**
     * Set to the race start time when the race starts, and advanced by each pause length in
     * RaceState.resume. So now minus pauseOffset is the racing time excluding pauses.
     */
    public static long pauseOffset;

    /**
     * Indexed by hitsLeft 0..4, then offset by the part index to pick that part's damage sprite.
     */
    public static final char[] damageSprites = { '\u00ef', '\u0144', '\u0144', '\u0140', '\u0140' };
    static final int[] gaugeColors = new int[]{6749746, 16711168, 16685106, 16646144};
    /**
     * Segment widths sum to 55, the full length of the speed gauge.
     */
    static final byte[] gaugeWidths = new byte[]{22, 14, 11, 8};
    /**
     * Top-left of the car outline in the HUD. damageOffsets place each part's sprite relative to
     * it.
     */
    public static final byte[] damagePos = new byte[]{23, 19};
    public static final byte[][] damageOffsets = new byte[][]{{5, 5}, {20, 4}, {20, 5}, {4, 8}};

    static {
        for (int i = 0; i < hitsLeft.length; ++i) {
            hitsLeft[i] = 5;
        }
    }

    /**
     * Registers the singleton and fills the tank. Fuel is refilled here and not in startRace.
     */
    public Car() {
        instance = this;
        fuel = 6000000L;
        lastWrongFlag = 0;
        pauseOffset = 0;
        Draw.loadImageFile(53);
        Draw.loadImageFile(64);
    }
    static long lastSec = 0;
    static long lastMinutes = 0;

    /**
     * Formats milliseconds as MM:SS, with minutes wrapping at 99. For 125000 ms, sec = 5000 / 1000
     * % 60 = 5 and min = 2, giving "02:05".
     */
    static final void updateClock(long millis) {
        long sec = millis % 60000L / 1000L % 60L;
        long min = millis / 60000L % 99L;
        if (lastSec != sec) {
            lastSec = sec;
            timeText[3] = (char) (48 + sec / 10);
            timeText[4] = (char) (48 + sec % 10);
        }
        if (lastMinutes != min) {
            lastMinutes = min;
            timeText[0] = (char) (48 + min / 10);
            timeText[1] = (char) (48 + min % 10);
        }
    }

    /**
     * The divisor 5489649 is 2343 squared, so screenY runs from 92 at distance 2343 to 291 at
     * distance 0. The frame offset steer * 5 / 10 truncates: steer 4 gives frame 15, and steer -1
     * gives 13. Any exception, such as a zero distance, is swallowed and nothing is drawn.
     */
    public final void updateScale(Graphics gfx) {
        try {
            screenX = (short) (88 + 400 * yOffset / distance);
            screenY = (short) (92 + (short) (int) (199 * (2343 - distance) * (2343 - distance) / 5489649));

            Draw.drawSprite(13 + steer * 5 / (2 * steerLimit[5]), 88, (int) screenY);
        } catch (Exception e) {
        }
    }

    /**
     * Draws the body with the same projection, raised by jumpHeight and shifted by wobble. It then
     * draws one overlay per tire whose phase is below 2, at sprite 328 + (3 + frame) * 6 + tire *
     * 2 + phase. For frame 0, tire 1 and phase 1, that is 349.
     */
    public final void drawIcon(Graphics gfx) {
        try {
            screenX = (short) (88 + 400 * yOffset / distance);
            screenY = (short) (92 + (int) (199 * (2343 - distance) * (2343 - distance) / 5489649));

            int steerFrame = steer * 5 / (2 * steerLimit[5]);
            Draw.drawSprite(6 + steerFrame, 88, screenY - jumpHeight + wobble);
            for (int i = 0; i < tireWear.length; i++) {
                if (tireWear[i] < 2) {
                    Draw.drawSprite(328 + (3 + steerFrame) * 6 + i * 2 + tireWear[i], 88, screenY - jumpHeight + wobble);
                }
            }
            RaceGame.emitTrailSmoke(88, (int) screenY - 4, speed);
        } catch (Exception e) {
        }
    }

    /**
     * Draws a 49-pixel panel centred at (144, 32) on the car. The world is 16 by 16 tiles of
     * 262144 units, and radius spans 4 tiles, so the loops cover at most 9 tiles each way, clamped
     * to the map.
     */
    final void drawMinimap(Graphics gfx) {
        int radius = 1048576;
        int tileSize = 262144;

        int startX = Math.max(0, (posX - radius) / tileSize);
        int startY = Math.max(0, (posY - radius) / tileSize);
        int endX = Math.min(15, (posX + radius) / tileSize);
        int endY = Math.min(15, (posY + radius) / tileSize);

        gfx.setColor(10240);
        gfx.fillRect(120, 8, 49, 49);

        int tileSizePx = 24;

        // 24 pixels per radius makes each tile 24 * 262144 / 1048576 = 6 pixels, matching the step
        // of 6. The start offset is zero or negative: the first tile's corner relative to the car.
        int planPosY = tileSizePx * (startY * tileSize - posY) / radius;
        for (int y = startY; y <= endY; ++y) {
            int planPosX = tileSizePx * (startX * tileSize - posX) / radius;
            for (int x = startX; x <= endX; ++x) {
                // Shade grows with the low four bits of the tile count, from 96 to 141.
                gfx.setColor(0, 96 + (WorldMap.tileCounts[y][x] & 15) * 3, 0);
                gfx.fillRect(144 + planPosX, 32 + planPosY, 6, 6);
                planPosX += 6;
            }
            planPosY += 6;
        }

        gfx.setColor(10240);
        // Grid positions are in sixteenths of a pixel. The distance to the next multiple of radius
        // is scaled so that 2097152 units span 49 pixels. Lines then repeat every 392 sixteenths,
        // one radius, up to 784, the panel width.
        int gridX = ((radius - posX % radius) * 49 << 4) / 2097152;
        int gridY = ((radius - posY % radius) * 49 << 4) / 2097152;

        for (int i = gridX; i < 784; i += 392) {
            gfx.fillRect(120 + (i >> 4), 8, 1, 49);
        }
        for (int i = gridY; i < 784; i += 392) {
            gfx.fillRect(120, 8 + (i >> 4), 49, 1);
        }
        // markers are placed at the centre of their tile
        int markerOffsetX = tileSizePx * (startX * tileSize + 131072 - posX) / radius;
        int markerOffsetY = tileSizePx * (startY * tileSize + 131072 - posY) / radius;
        // Marker spacing is 98 sixteenths, or 6.125 pixels per tile.
        int gameTileSize = 98;
        for (int tileY = startY; tileY <= endY; ++tileY) {
            for (int tileX = startX; tileX <= endX; ++tileX) {
                byte object = WorldMap.tileDecorations[tileY][tileX];
                if (object != 0) {
                    int markerSprite;
                    int markerSpriteBottom;
                    boolean flash = false;
                    // Objects 31 and 32 are hidden one frame in four. The marker matching the
                    // pending count (object pending + 21, or also 30 when pending is 8) blinks
                    // every other frame. All others draw steadily.
                    if (object == 31) {
                        markerSprite = 51;
                        markerSpriteBottom = 52;
                        flash = (FrameThread.frameCount & 3) == 0;
                    } else if (object == 32) {
                        markerSprite = 50;
                        markerSpriteBottom = 50;
                        flash = (FrameThread.frameCount & 3) == 0;
                    } else if (RaceGame.pending == 8 && object == 30 || RaceGame.pending == object - 21) {
                        markerSprite = 36 + 256;
                        markerSpriteBottom = 36 + 257;
                        flash = (FrameThread.frameCount & 1) == 0;
                    } else {
                        markerSprite = 36 + 258;
                        markerSpriteBottom = 36 + 259;
                    }
                    if (!flash) {
                        int drawX = 144 + markerOffsetX + ((tileX - startX) * gameTileSize >> 4);
                        int drawY = 32 + markerOffsetY + ((tileY - startY) * gameTileSize >> 4);
                        // Clips to the panel rows. The top sprite is drawn only from y 8, the
                        // bottom only below 57, and neither at 60 or more.
                        if (drawY < 60) {
                            if (drawY >= 8) {
                                Draw.drawSprite(markerSprite, drawX, drawY);
                            }
                            if (drawY < 60 - 3) {
                                Draw.drawSprite(markerSpriteBottom, drawX, drawY);
                            }
                        }
                    }
                }
            }
        }
        gfx.setColor(65280);
        // Heading line from the centre, then a one-pixel dot for the car.
        gfx.drawLine(144, 32, 144 + (cosHeading >> 11), 32 + (sinHeading >> 11));
        gfx.setColor(16777215);
        gfx.fillRect(144, 32, 1, 1);

        Draw.drawSprite(17, 115, 2);

    }

    /**
     * Besides drawing, this advances the damage blink timers, so they run at the HUD's draw rate.
     */
    static final void drawHud(Graphics g) {
        // Gauge length is 0..55 pixels for speeds 0..450, and reverse shows empty. Each segment
        // fills with the remaining length and the next segment draws over the excess. At speed 225
        // (27 px), segment one fills 27 from x 18, then segment two fills 5 from x 40.
        int spd = (int) (speed <= 0 ? 0 : speed * 55 / 450);
        int x = 5;
        for (int i = 0; i < gaugeColors.length; ++i) {
            g.setColor(gaugeColors[i] / 2);
            g.fillRect(55 / gaugeColors.length + x + 2, 7, gaugeWidths[i], 6);
            if (spd > 0) {
                g.setColor(gaugeColors[i]);
                g.fillRect(55 / gaugeColors.length + x, 9, spd, 6);
                spd -= (int) gaugeWidths[i];
            }
            x += (int) gaugeWidths[i];
        }
        g.setColor(0);
        g.fillRect(80, 4, 24, 15);
        g.setColor(6971034);
        g.fillRect(81, 5, 22, 7);
        g.setColor(9929410);
        g.fillRect(81, 12, 22, 6);
        // The readout scales 450 to 220 and shows its magnitude as three digits, right to left
        // from x 96. Speed 450 shows 220, and -150 shows 073.
        int speedVal = Math.abs((int) (speed * 220 / 450));
        for (int digit = 0; digit < 3; ++digit) {
            Draw.drawSprite(305 + speedVal % 10, 96 - digit * 7, 6);
            speedVal /= 10;
        }
        g.setColor(36864);
        Draw.drawText(g, String.valueOf(9 - RaceGame.pending), 21, 52, false);
        Draw.drawSprite(372, 30, 51);
        // Before the start, the full target time shows. Afterwards, elapsed time is measured from
        // pauseOffset, and the result is clamped at zero.
        long timeRemaining = RaceGame.targetTime;
        if (RaceState.started) {
            timeRemaining = RaceGame.targetTime - (System.currentTimeMillis() - pauseOffset);
        }
        updateClock(timeRemaining < 0L ? 0L : timeRemaining);
        g.setColor(0);
        Draw.drawText(g, new String(timeText), 23, 39, false);
        Draw.drawSprite(238, damagePos[0], damagePos[1]);
        for (int i = 0; i < damageOffsets.length; ++i) {
            // Only damaged parts get a sprite. While a part's timer runs, it shows on two frames
            // of every four.
            if (hitsLeft[i] < 5) {
                if (flashTimers[i] > 0) {
                    --flashTimers[i];
                }
                if (flashTimers[i] > 0 && FrameThread.frameCount % 4 < 2 || flashTimers[i] <= 0) {
                    Draw.drawSprite(damageSprites[hitsLeft[i]] + i, damagePos[0] + damageOffsets[i][0], damagePos[1] + damageOffsets[i][1]);
                }
            }
        }
        // Bar height is 0..40 and grows from the bottom. Half a tank, 3000000, gives 20 pixels
        // from y 25. The color changes once fuel falls to a third of the tank.
        int fuelBar = (int) (fuel * 40L / 6000000L);
        g.setColor(fuel > 2000000L ? 10079232 : 13393920);
        g.fillRect(5, 5 + (40 - fuelBar), 6, fuelBar);
        g.setColor(16777215);
        g.drawRect(5, 5, 6, 40);
        g.setColor(16711680);
        g.fillRect(4, 44 - fuelBar, 9, 2);
        // Fuel icon is steady above 2000000, hidden one frame in four down to 1000000, and shown
        // on even frames only below that.
        if (fuel > 2000000L || fuel > 1000000L && (FrameThread.frameCount & 3) <= 2 || (FrameThread.frameCount & 1) < 1) {
            Draw.drawSprite(284, 9, 47);
        }
    }

    /**
     * Fuel burned per moving tick is (speed squared + 225 squared) / 32. Crawling costs 1582, and
     * top speed 450 costs 7910, about 758 ticks on a full tank. Reverse costs the same as forward.
     */
    final int drag() {
        return speed != 0 ? speed * speed + 50625 >> 5 : 0;
    }

    /**
     * Rounds heading to the nearest of directionTable.length equal sectors by adding half a sector
     * first. With 8 entries, heading 350 gives (350 + 22) / 45 = 8, which wraps to 0.
     */
    final int sectorIndex() {
        return (heading + 360 / (WorldMap.directionTable.length * 2)) / (360 / WorldMap.directionTable.length) % WorldMap.directionTable.length;
    }

    /**
     * Places the car at RaceGame.startPosition and syncs WorldMap's player, view and facing state
     * before updateVisibleCells. Damage is reset only on stage 0, so it carries across later
     * stages.
     */
    public final void startRace() {
        posX = RaceGame.startPosition[0];
        posY = RaceGame.startPosition[1];
        heading = RaceGame.startPosition[2];
        if (RaceGame.stage == 0) {
            for (int i = 0; i < hitsLeft.length; ++i) {
                hitsLeft[i] = 5;
            }
        } else {
            for (int i = 0; i < hitsLeft.length; ++i) {
                hitsLeft[i] = (byte) Math.min(5, hitsLeft[i]);
            }
        }
        steer = 0;
        jumpSpeed = 0;
        jumpHeight = 0;
        // Starts at 1, not 0, so the first checkEvent enters the moving branch and builds
        // cosHeading and sinHeading from headingChanged.
        speed = 1;
        headingChanged = true;
        wobble = 0;
        hudShown = true;
        WorldMap.playerX = posX;
        WorldMap.playerY = posY;
        WorldMap.lastViewX = WorldMap.playerX;
        WorldMap.lastViewY = WorldMap.playerY;
        WorldMap.facingIndex = sectorIndex();
        WorldMap.lastFacing = WorldMap.facingIndex;
        WorldMap.updateVisibleCells();
    }

    public final void checkEvent() {
        try {
            boolean hitWall = false;
            // Steering is clamped to hitsLeft[2]'s limits. On the ground (jumpHeight at most 2),
            // it then moves toward zero by one, plus one more if it was not clamped. In the air it
            // holds.
            if (steer > steerLimit[hitsLeft[2]]) {
                steer = steerLimit[hitsLeft[2]];
            } else if (steer < minTurn[hitsLeft[2]]) {
                steer = minTurn[hitsLeft[2]];
            } else if (jumpHeight <= 2) {
                if (steer > 0) {
                    --steer;
                } else if (steer < 0) {
                    ++steer;
                }
            }
            if (jumpHeight <= 2) {
                if (steer > 0) {
                    --steer;
                } else if (steer < 0) {
                    ++steer;
                }
            }
            // Adding 360 keeps the sum positive before the modulo, so heading stays in 0..359.
            heading += 360 + steer;
            heading %= 360;
            if (speed != 0) {
                if (fuel > 0L) {
                    long prevFuel = fuel;
                    fuel -= drag();
                    // Warns once, on the tick fuel crosses to 2000000 or below from above.
                    if (prevFuel > 2000000L && fuel <= 2000000L) {
                        MessageBox.show(messageTable[5], new byte[]{55}, 4000, false);
                    }
                    if (fuel < 0L) {
                        fuel = 0L;
                    }
                }
                if (fuel > 0L) {
                    if (jumpHeight <= 2) {
                        // Input is applied after this tick's heading update, so it turns the car
                        // from the next tick on.
                        if (Math.abs(speed) > 3) {
                            if (GameCanvas.steeringLeft) {
                                steer -= 3;
                                headingChanged = true;
                            } else if (GameCanvas.steeringRight) {
                                steer += 3;
                                headingChanged = true;
                            }
                        }
                    }
                    if (headingChanged || steer != 0) {
                        // Trig is recomputed only when the heading may have changed, or at the
                        // start.
                        cosHeading = GameCanvas.cosine(heading * 10000);
                        sinHeading = GameCanvas.sine(heading * 10000);
                        forwardX = cosHeading >> 3;
                        forwardY = sinHeading >> 3;
                    }
                    headingChanged = false;
                }
            }
            if (fuel > 0L) {
                if (jumpHeight <= 2) {
                    if (GameCanvas.accelerating) {
                        // Acceleration shrinks as speed nears the limit. With undamaged parts, the
                        // last term is 4 * 450 / 450 = 4 from rest and 0 at 450.
                        speed += accelStep[hitsLeft[3]] + GameCanvas.randomBelow(1) + Math.abs(4 * (maxSpeed[hitsLeft[1]] - speed) / (int) maxSpeed[hitsLeft[1]]);
                    } else if (GameCanvas.braking) {
                        // Braking is five acceleration steps, 20 per tick undamaged. It can carry
                        // speed into reverse, down to minSpeed.
                        speed -= 5 * accelStep[hitsLeft[3]] + GameCanvas.randomBelow(1);
                    }
                }
                if (speed > (int) maxSpeed[hitsLeft[1]]) {
                    speed = maxSpeed[hitsLeft[1]];
                } else if (speed < (int) minSpeed[hitsLeft[1]]) {
                    speed = minSpeed[hitsLeft[1]];
                }
            } else {
                // With an empty tank, speed loses a tenth per tick, truncating toward zero, so it
                // reaches 0 (1 * 9 / 10 = 0).
                speed = speed * 9 / 10;
            }
            // Uses the trig values from the last recompute, scaled by speed and shifted by 9.
            dx = cosHeading * speed >> 9;
            dy = sinHeading * speed >> 9;
            posX += dx;
            posY += dy;
            WorldMap.playerX = posX;
            WorldMap.playerY = posY;
            // jumpSpeed, the vertical speed, drops by one per tick while in the air.
            // On landing, speed is halved and reversed and height mirrored; the bounce ends when
            // speed reaches 0.
            if (jumpHeight != 0 || jumpSpeed != 0) {
                wobble = 0;
                jumpHeight += jumpSpeed;
                if (jumpHeight <= 0) {
                    jumpSpeed /= -2;
                    if (jumpSpeed != 0) {
                        jumpHeight *= -1;
                    } else {
                        jumpHeight = 0;
                    }
                } else {
                    --jumpSpeed;
                }
            } else {
                // Clearing a nonzero wobble first makes shakes alternate. The chance grows with
                // speed: at 450 the threshold is 100, above every value of the 0..49 draw, so the
                // car shakes every other tick.
                if (wobble != 0) {
                    wobble = 0;
                } else if (Math.abs(speed) > 45 && Math.abs(GameCanvas.random.nextInt() % 50) < Math.abs(speed * 100) / 450) {
                    wobble = -1;
                }
                for (int i = 0; i < tireWear.length; ++i) {
                    // Each tire advances with roughly |speed| * 100 / 450 percent chance per tick,
                    // so at 450 it advances every tick.
                    if (Math.abs(GameCanvas.random.nextInt() % 100) < Math.abs(speed * 100) / 450) {
                        tireWear[i] = (byte) ((tireWear[i] + 1) % 3);
                    }
                }
                // Only a damaged jump part (hitsLeft[0] below 4) above speed 370 triggers a random
                // takeoff, more likely as speed nears 455. takeoffSpeed then seeds the bounce.
                if (hitsLeft[0] < 4 && speed > 370 && GameCanvas.randomBelow(455 - speed) == 0) {
                    jumpSpeed = takeoffSpeed[hitsLeft[0]];
                    jumpHeight += jumpSpeed;
                }
            }
            // keep the car inside the map
            if (posX < 0) {
                posX = 0;
                hitWall = true;
            } else if (posX >= 4194304) {
                // The world edge is 16 tiles of 262144 = 4194304 units.
                posX = 4194303;
                hitWall = true;
            }
            if (posY < 0) {
                posY = 0;
                hitWall = true;
            } else if (posY >= 4194304) {
                posY = 4194303;
                hitWall = true;
            }
            // Adding 9000 keeps the sum nonnegative for reverse speeds before the modulo.
            WorldMap.frameTick = (WorldMap.frameTick + 9000 + speed) % 9000;
            // Called on every tick at the edge, but MessageBox.show ignores calls while slot 0 is
            // active.
            if (hitWall) {
                MessageBox.show(RaceGame.dnfMessages[3], null, 4000, true);
            }
        } catch (Exception e) {
        }
    }
}
