/*
 * Streams a 16 by 16 grid of cells around the player and draws the first-person race view.
 * loadStage reads per-cell object counts and decorations, and initWorld resets the pools and
 * builds the band and colour tables. render calls refreshView, which evicts cells that leave the
 * facing window and fills new ones through populateCell. populateCell reseeds the random generator
 * per cell, so a revisited cell gets the same objects. Loaded cells are packed into slots 0 to
 * objectCount-1, with cellSlots mapping a cell back to its slot; render projects the racers of
 * those slots and updateObjects ticks them.
 */
import javax.microedition.lcdui.Graphics;

/**
 * All state is static and shared; initWorld must run before render, refreshView or updateObjects
 * use the pools it allocates.
 */
public final class WorldMap {
    /**
     * Indexed [cellY][cellX]; each byte holds two counts, the low nibble for track list 0 and the
     * next nibble for track list 1, both read by populateCell.
     */
    static byte[][] tileCounts = new byte[16][16];
    /**
     * Indexed [cellY][cellX]; a non-zero value becomes the state of one object placed at the cell
     * centre.
     */
    static byte[][] tileDecorations = new byte[16][16];

    /* World cells */
    static final int TILE = 0x40000;
    static final int GRID_SIZE = 16;

    /* Sky gradient per pair of stages: start red, green, blue (scaled by 16),
       followed by the per-band red, green and blue deltas. */
    static final short stepParams[][] = {
            {0x0C30, 0x0AF0, 0x0930, -0x2E, -0x2E, -0x2E},
            {0x0EF0, 0x0D70, 0x09C0, 0x0001, -0x46, -0x5C},
            {0x0B40, 0x0A20, 0x0760, -0x41, -0x3C, -0x33}
    };
    /**
     * Twenty colours from initWorld: ten gradient steps followed by the same ten in reverse, so
     * stepping through with wraparound fades out and back without a jump.
     */
    static int[] skyColors;

    /**
     * Eight offsets drawn once below 262144, so they fall inside one cell; drawFloorSpans adds
     * them to every loaded cell's corner to place ground specks.
     */
    static final int[] jitterX = new int[8];
    static final int[] jitterY = new int[8];

    static {
        for (int i = 0; i < 8; i++) {
            jitterX[i] = GameCanvas.randomBelow(262144);
            jitterY[i] = GameCanvas.randomBelow(262144);
        }
    }

    /**
     * Grid cell held by each loaded slot, valid for slots 0 to objectCount-1.
     */
    static byte[] cellX;
    static byte[] cellY;
    /**
     * One racer pool per slot; entries past slotCount stay allocated and are reused by
     * acquireSlot.
     */
    static Racer[][] objectSlots;
    static byte[] slotCount;
    /**
     * removeCellObject keeps slots packed, so live slots are always 0 to objectCount-1.
     */
    static byte objectCount;
    /**
     * Written as {minX, minY} then {maxX, maxY}, max exclusive; refreshView stores the previous
     * window here and the new one in loadCorners.
     */
    static byte[][] visibleCorners = {{0, 0}, {0, 0}};
    static byte[][] loadCorners = {{0, 0}, {0, 0}};
    /**
     * Entries [1] and [2] never change after initWorld and give populateCell the cell coordinates
     * for world placement.
     */
    static byte[][][] cellSlots;  // [x][y]: [0]=slot index or -1, [1]=x, [2]=y

    // Per-facing-sector cell window: {xOffset, yOffset, width, height}
    static final byte directionTable[][] = {
            {0, -1, 2, 3},
            {0, -1, 2, 3},
            {0, 0, 2, 2},
            {-1, 0, 3, 2},
            {-1, 0, 3, 2},
            {-1, 0, 3, 2},
            {-1, 0, 2, 2},
            {-1, 0, 2, 2},
            {-1, -1, 2, 3},
            {-1, -1, 2, 2},
            {-1, -1, 2, 2},
            {-1, -1, 3, 2},
            {-1, -1, 3, 2},
            {-1, -1, 3, 2},
            {0, -1, 2, 2},
            {0, -1, 2, 3}
    };
    /**
     * Divided by 450 in render to pick the first band colour; initWorld resets it to zero.
     */
    static int frameTick;
    /**
     * Sector taken from the car by refreshView and used as the row of directionTable.
     */
    public static int facingIndex;
    public static int playerX;
    public static int playerY;

    static WorldMap instance = null;

    /**
     * Only the first entry, -26, is read: it puts the horizon sprite at y 66 and the top of the
     * ground bands at 92.
     */
    static final byte[] horizonOffsets = {-0x1a, 0x36, 0x48};
    static short[] stripHeights = new short[40];
    static byte stripCount;

    /**
     * Cosine and sine of the left edge ray, and the same scaled by 30 as the ray vector used by
     * drawFloorSpans.
     */
    static int leftDirX, leftCos, leftDirY, leftSin;

    static int rightDirX, rightCos, rightDirY, rightSin;

    // Edge rays of the view cone, 14 degrees either side of the heading
    static final void updateViewBounds() {
        // Adding 360 before subtracting keeps the angle non-negative; with heading 5 the left ray
        // is at 351 and the right at 19 degrees.
        leftCos = GameCanvas.cosine((((Car.heading + 360) - 14) % 360) * 10000);
        leftSin = GameCanvas.sine((((Car.heading + 360) - 14) % 360) * 10000);
        rightCos = GameCanvas.cosine(((Car.heading + 14) % 360) * 10000);
        rightSin = GameCanvas.sine(((Car.heading + 14) % 360) * 10000);
        // The two vectors, from the eye point, span the triangle drawFloorSpans uses to cull
        // ground specks.
        leftDirX = leftCos * 30;
        leftDirY = leftSin * 30;
        rightDirX = rightCos * 30;
        rightDirY = rightSin * 30;
    }

    public WorldMap(int i) {
        instance = this;
        // Stage data must be loaded before initWorld, whose populateCell calls read tileCounts and
        // tileDecorations.
        loadStage(RaceGame.stage);
    }

    /**
     * Any exception aborts the rest of the frame without drawing anything further.
     */
    public static final void render(Graphics graphics) {
        try {
            // The eye point sits behind the car, offset against its heading; with cosHeading 10000
            // and sinHeading 0, (30000 >> 8) << 10 = 119808 units come off x.
            int pushOutX = Car.instance.posX - (((3 * Car.cosHeading) >> 8) << 10);
            int pushOutY = Car.instance.posY - (((3 * Car.sinHeading) >> 8) << 10);

            // Runs before projection so objectSlots holds only cells of the current facing window.
            refreshView(false);
            // Edge rays change only with the heading, so they are recomputed only while steering.
            if (Car.steer != 0) {
                updateViewBounds();
            }

            // Rotating by the heading puts depth in numY and lateral offset in numX, both scaled
            // by 10000; in the example above relX is 936, so the car node gets depth 936 and
            // offset 0.
            long relX = Car.instance.posX - pushOutX >> 7;
            long relY = Car.instance.posY - pushOutY >> 7;
            long numX = Car.cosHeading * relY - Car.sinHeading * relX;
            long numY = Car.cosHeading * relX + Car.sinHeading * relY;

            RaceGame.insertNode(Car.instance, (int) (numY / 10000), (int) (numX / 10000));

            for (int k = 0; k < objectCount; k++) {
                for (int i = 0; i < slotCount[k]; i++) {
                    Racer racer = objectSlots[k][i];
                    int relX2 = (racer.posX - pushOutX) >> 7;
                    int relY2 = (racer.posY - pushOutY) >> 7;

                    // Dot product with the forward vector gives depth; beyond 2928750 a racer is
                    // marked not visible.
                    int depth = Car.forwardX * relX2 + Car.forwardY * relY2;
                    racer.visible = depth < 2928750;

                    // Only what lies ahead is projected: racers in sight, and fuel and repair
                    // items at any distance.
                    if (depth > 937500
                            && (racer.visible
                            || racer.state == 31
                            || racer.state == 32)) {

                        // Perspective divide around the centre: a lateral product of 312500 at
                        // depth 1250000 gives 400 * 312500 / 1250000 = 100, which fails the 98
                        // limit and is skipped.
                        int scaledX = 400 * (Car.forwardX * relY2 - Car.forwardY * relX2);
                        int screenX = scaledX / depth;

                        if (Math.abs(screenX) < 98) {
                            // Depth 1250000 sorts as node depth 1000.
                            RaceGame.insertNode(racer, depth / 1250, screenX);
                        }
                    }
                }
            }

            graphics.setColor(215, 216, 215);
            graphics.fillRect(0, 0, 176, 73);

            // The horizon scrolls 4 pixels per degree and repeats every 176 pixels; with heading
            // 10 copies go at -40 and 136.
            for (int i = -Car.heading << 2; i < 176; i += 176) {
                Draw.drawSprite(RaceGame.horizonSprites[RaceGame.stage][0], i, horizonOffsets[0] + 92);
            }

            // Bands start at y 92 and each takes the previous colour in skyColors, so the gradient
            // shifts as frameTick grows.
            int colorIdx = frameTick / 450;
            int skyY = 0x76 + horizonOffsets[0];

            for (int j = 0; j < stripCount; j++) {
                graphics.setColor(skyColors[colorIdx]);
                graphics.fillRect(0, skyY, 176, stripHeights[j]);
                skyY += stripHeights[j];
                // Adding length-1 modulo length steps one index back without going negative.
                colorIdx = (colorIdx + (skyColors.length - 1)) % skyColors.length;
            }

            long floorRelX = Car.instance.posX - pushOutX >> 7;
            long floorRelY = Car.instance.posY - pushOutY >> 7;
            long floorNumX = Car.cosHeading * floorRelY - Car.sinHeading * floorRelX;
            long floorNumY = Car.cosHeading * floorRelX + Car.sinHeading * floorRelY;

            drawFloorSpans(graphics, pushOutX, pushOutY, floorNumY, floorNumX);

            // Drawn after the background and specks so racers appear in front of them.
            RaceGame.drawNodes(graphics);
            RaceGame.drawParticles(graphics);

            if (Car.hudShown) {
                Car.instance.drawMinimap(graphics);
            }

            // Off-screen edge indicator for the next waypoint
            long markerRelX = RaceGame.markerX[RaceGame.pending + 1] - Car.instance.posX >> 13;
            long markerRelY = RaceGame.markerY[RaceGame.pending + 1] - Car.instance.posY >> 13;
            // The waypoint offset is shifted by 13; a negative markerDepth means the waypoint is
            // behind the car.
            long markerDepth = Car.cosHeading * markerRelX + Car.sinHeading * markerRelY;

            // Zero depth is skipped so the divide below cannot fail; once pending reaches 9 no
            // indicator is shown.
            if (markerDepth != 0 && RaceGame.pending < 9) {
                long markerScaledX = 400 * (Car.cosHeading * markerRelY - Car.sinHeading * markerRelX);
                // A waypoint straight ahead has lateral 0 and lands at x 88, where no indicator is
                // drawn since 42 to 133 is left blank.
                long markerScreenX = 88 + markerScaledX / markerDepth;

                int sprite = 0;
                int edgePos = 0;
                int blinkMask = 0;

                // Behind the car the arrow goes to the side given by the lateral sign and shows on
                // three frames of four; sprite is then zeroed so the shared draw below does
                // nothing.
                if (markerDepth < 0) {
                    if (markerScaledX < 0) {
                        edgePos = 3;
                        sprite = 302;
                    } else {
                        edgePos = 145;
                        sprite = 303;
                    }
                    if ((FrameThread.frameCount & 3) != 0) {
                        Draw.drawSprite(sprite, edgePos, 74);
                    }
                    sprite = 0;
                } else if (markerScreenX < 0) {
                    edgePos = 1;
                    sprite = 302;
                    blinkMask = 3;
                } else if (markerScreenX >= 176) {
                    edgePos = 156;
                    sprite = 303;
                    blinkMask = 3;
                } else if (markerScreenX < 42) {
                    edgePos = (int) markerScreenX;
                    sprite = 302;
                    blinkMask = -1;
                } else if (markerScreenX >= 134) {
                    edgePos = (int) markerScreenX - 28;
                    sprite = 303;
                    blinkMask = -1;
                }

                if (sprite != 0 && (FrameThread.frameCount & blinkMask) != 0) {
                    Draw.drawSprite(sprite, edgePos, 74);
                }
            }

            Draw.drawSprite(371, 1, 169);

            if (Car.hudShown) {
                Car.drawHud(graphics);
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Keeps each jittered point only if it lies inside the triangle of the eye point and the two
     * ray tips, then projects it and draws a small rectangle that grows toward the viewer.
     */
    static final void drawFloorSpans(Graphics graphics, int pushOutX, int pushOutY, long y0, long y1) {
        graphics.setColor(119, 116, 58);

        for (int i = 0; i < objectCount; i++) {
            int tileWorldX = cellX[i] * 0x40000;
            int tileWorldY = cellY[i] * 0x40000;

            for (int j = 0; j < 8; j++) {
                long jx = tileWorldX + jitterX[j];
                long jy = tileWorldY + jitterY[j];

                // Left of the left ray, not left of the right ray, and left of the line from the
                // left tip toward the right tip, which closes the triangle at its far edge.
                if (isOnLeftSide(pushOutX, pushOutY, leftDirX, leftDirY, jx, jy)
                        && !isOnLeftSide(pushOutX, pushOutY, rightDirX, rightDirY, jx, jy)
                        && isOnLeftSide(pushOutX + leftDirX, pushOutY + leftDirY,
                        rightDirX - leftDirX, rightDirY - leftDirY, jx, jy)) {

                    long relX = jx - pushOutX >> 7;
                    long relY = jy - pushOutY >> 7;
                    // Same rotation as for the car node: rotX is lateral, rotY is depth, with the
                    // 10000 scale removed.
                    long rotX = (Car.cosHeading * relY - Car.sinHeading * relX) / 10000;
                    long rotY = (Car.cosHeading * relX + Car.sinHeading * relY) / 10000;
                    long screenX = 88 + 400 * rotX / rotY;

                    if (screenX >= 0 && screenX < 176) {
                        long clipped = 2343 - rotY;
                        // 5489649 is 2343 squared, so h runs from 199 at depth 0 to 0 at depth
                        // 2343; for rotY 1171, clipped is 1172, h is 49, and the speck lands at y
                        // 141 with size 6 by 2.
                        int h = (int) (199 * clipped * clipped / 5489649);
                        long screenY = 92 + h;

                        // Only specks inside the ground area between rows 98 and 182 are drawn.
                        if (screenY > 98 && screenY < 182) {
                            graphics.fillRect((int) screenX, (int) screenY, 2 + h / 12, 1 + h / 32);
                        }
                    }
                }
            }
        }
    }

    /**
     * Frees a cell's slot by moving the last slot into it, and swaps the freed racer array to the
     * end so its racers are reused; a cell that is not loaded is left alone.
     */
    public static final void removeCellObject(byte cx, byte cy) {
        try {
            byte[] target;
            byte slotIdx;
            if ((slotIdx = (target = cellSlots[cx][cy])[0]) != -1) {
                // With three loaded cells and slot 0 removed, slot 2 moves to index 0, its
                // cellSlots entry becomes 0, and objectCount drops to 2.
                byte lastSlot = (byte) (objectCount - 1);
                target[0] = -1;
                if (slotIdx != lastSlot) {
                    cellSlots[cellX[lastSlot]][cellY[lastSlot]][0] = slotIdx;
                    cellX[slotIdx] = cellX[lastSlot];
                    cellY[slotIdx] = cellY[lastSlot];
                    Racer[] tmp = objectSlots[slotIdx];
                    objectSlots[slotIdx] = objectSlots[lastSlot];
                    objectSlots[lastSlot] = tmp;
                    slotCount[slotIdx] = slotCount[lastSlot];
                }
                // Clears the removed slot itself when it was last, otherwise the old copy at the
                // end.
                slotCount[lastSlot] = 0;
                objectCount--;
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Must run after loadStage; it resets the nine slots and the cell map, creates and starts the
     * car, then loads the cells around it.
     */
    public final void initWorld() {
        // Nine slots of ten racers; acquireSlot grows a slot by four when it fills.
        objectSlots = new Racer[9][10];
        slotCount = new byte[9];
        for (int i = 0; i < 9; i++) slotCount[i] = 0;
        cellX = new byte[9];
        cellY = new byte[9];
        objectCount = 0;
        cellSlots = new byte[16][16][5];
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                cellSlots[i][j][0] = -1;
                cellSlots[i][j][1] = (byte) i;
                cellSlots[i][j][2] = (byte) j;
            }
        }
        // refreshView reads Car.instance, so the car must exist first; every cell was just reset
        // to -1, so eviction in the stale old window does nothing.
        new Car();
        Car.instance.startRace();
        refreshView(true);
        updateViewBounds();

        int i = horizonOffsets[0];

        // + binds before <<, so the edge starts at (118 - 26) << 4 = 1472, which is y 92 in
        // sixteenths of a pixel.
        int stripEdge = 118 + i << 4;
        int longCount = 16;
        stripCount = 0;

        // Each pass records the gap between whole-pixel edges and widens the step by 9/8, so bands
        // thicken downward: the first band is 0 high, then steps 16, 18, 20, 22 give 1-pixel bands
        // until fractions add up. Stops once a band top reaches row 182.
        short stripTop = (short) (stripEdge >> 4);
        while (stripTop < 182) {
            stripHeights[stripCount] = (short) ((stripEdge >> 4) - stripTop);
            stripTop = (short) (stripEdge >> 4);
            stripEdge += longCount;
            longCount = (longCount * 9) / 8;
            stripCount++;
        }

        skyColors = new int[20];
        // Stages 0 and 1 use row 0, 2 and 3 row 1, 4 and 5 row 2.
        int red = stepParams[RaceGame.stage >> 1][0];
        int green = stepParams[RaceGame.stage >> 1][1];
        int blue = stepParams[RaceGame.stage >> 1][2];
        short redStep = stepParams[RaceGame.stage >> 1][3];
        short greenStep = stepParams[RaceGame.stage >> 1][4];
        short blueStep = stepParams[RaceGame.stage >> 1][5];

        for (i = 0; i < 10; ++i) {
            // For row 0 red starts at 0x0C30 = 3120, giving 195; after one step of -46 it is 3074
            // >> 4 = 192.
            int color = red >> 4 << 16 | green >> 4 << 8 | blue >> 4;
            skyColors[i] = color;
            skyColors[19 - i] = color;
            red += redStep;
            green += greenStep;
            blue += blueStep;
        }

        frameTick = 0;
    }

    /**
     * Rebuilds the loaded cells from scratch for the player's cell and sector; lastFacing is left
     * as it is.
     */
    public static final void updateVisibleCells() {
        int baseX = playerX / 262144;
        int baseY = playerY / 262144;
        int facing = facingIndex;

        // A player in cell (0, 0) with sector 0 gets bounds x 0 to 2 and y 0 to 2, exclusive,
        // because the -1 offset clamps to 0.
        byte minX = (byte) Math.min(Math.max(0, baseX + directionTable[facing][0]), 16);
        byte minY = (byte) Math.min(Math.max(0, baseY + directionTable[facing][1]), 16);
        byte maxX = (byte) Math.min(Math.max(0, baseX + directionTable[facing][0] + directionTable[facing][2]), 16);
        byte maxY = (byte) Math.min(Math.max(0, baseY + directionTable[facing][1] + directionTable[facing][3]), 16);

        loadCorners[0][0] = minX;
        loadCorners[0][1] = minY;
        loadCorners[1][0] = maxX;
        loadCorners[1][1] = maxY;

        visibleCorners[0][0] = minX;
        visibleCorners[0][1] = minY;
        visibleCorners[1][0] = maxX;
        visibleCorners[1][1] = maxY;

        // The cells loaded before are freed, so every cell of the window is loaded afresh.
        for (int i = 0; i < objectCount; i++) {
            cellSlots[cellX[i]][cellY[i]][0] = -1;
        }
        objectCount = 0;

        for (byte tileX = minX; tileX < maxX; tileX++) {
            for (byte tileY = minY; tileY < maxY; tileY++) {
                if (cellSlots[tileX][tileY][0] == -1) {
                    populateCell(tileX, tileY);
                }
            }
        }

        lastViewX = playerX;
        lastViewY = playerY;
    }

    /**
     * Returns the next pooled racer of a slot, creating one only where the entry is still null,
     * and raises the count; returns null if anything throws.
     */
    static final Racer acquireSlot(int objIdx) {
        try {
            byte slot;
            // Grows when at most one free entry remains: with length 10 and count 9 the pool
            // becomes 14 long.
            if ((slot = slotCount[objIdx]) + 1 >= objectSlots[objIdx].length) {
                Racer[] newSlots = new Racer[objectSlots[objIdx].length + 4];
                for (int i = 0; i < objectSlots[objIdx].length; i++) {
                    newSlots[i] = objectSlots[objIdx][i];
                }
                objectSlots[objIdx] = newSlots;
            }
            if (objectSlots[objIdx][slot] == null) {
                objectSlots[objIdx][slot] = new Racer();
            }
            slotCount[objIdx]++;
            return objectSlots[objIdx][slot];
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Despite the file name, the resource is read as raw data; on an error the stream is closed
     * and rows not yet read keep their previous contents.
     */
    public static final void loadStage(int stageIdx) {
        java.io.DataInputStream dis = null;
        try {
            // The resource holds 3 ints for the start position, then 16 rows of 16 tile-count
            // bytes, then 16 rows of decoration bytes.
            dis = new java.io.DataInputStream(GameCanvas.instance.getClass().getResourceAsStream(new StringBuffer().append("stage").append(stageIdx).append(".png").toString()));
            for (int i = 0; i < 3; i++) {
                RaceGame.startPosition[i] = dis.readInt();
            }
            for (int i = 0; i < 16; i++) {
                dis.read(tileCounts[i]);
            }
            for (int i = 0; i < 16; i++) {
                dis.read(tileDecorations[i]);
            }
            dis.close();
            dis = null;
            System.gc();
            Thread.yield();
        } catch (Exception ex) {
            try {
                dis.close();
            }
            catch (Exception closeEx) {
                return;
            }
        }

    }

    /**
     * Loads one cell into slot objectCount; the count rises only after every object is added, so a
     * throw leaves objectCount unchanged.
     */
    public static final void populateCell(byte cellX, byte cellY) {
        try {
            // Cell (3, 2) always uses seed 35 << 4 = 560, so a cell rebuilt after eviction gets
            // the same objects in the same places.
            GameCanvas.random.setSeed((cellX + cellY * 16) << 4);
            byte cellIdx = objectCount;
            byte[] cellEntry;
            (cellEntry = cellSlots[cellX][cellY])[0] = cellIdx;
            WorldMap.cellX[cellIdx] = cellX;
            WorldMap.cellY[cellIdx] = cellY;
            slotCount[cellIdx] = 0;
            int tileValue = tileCounts[cellY][cellX];

            for (int lane = 0; lane < 2; lane++) {
                if ((tileValue & 0xF) > 0) {
                    // + binds before >>, so with n 6 and randomBelow giving 4, count is (6 + 2) >>
                    // 1 = 4, giving 12 tries.
                    int count = (tileValue & 0xF)
                            + (GameCanvas.randomBelow(tileValue & 0xF) >> 1) >> 1;

                    for (int iter = 0; iter < count * 3; iter++) {
                        int x = GameCanvas.randomBelow(TILE);
                        int y = GameCanvas.randomBelow(TILE);
                        int cx = Math.abs(x - (TILE / 2));
                        int cy = Math.abs(y - (TILE / 2));
                        // A point is kept only if both coordinates lie more than 16384 from the
                        // centre 131072, leaving a cross-shaped band through the middle empty, so
                        // fewer objects than count may be placed.
                        if (cx > 16384 && cy > 16384) {
                            byte typeIdx = RaceGame.legTracks[RaceGame.stage][lane][GameCanvas.randomBelow(RaceGame.legTracks[RaceGame.stage][lane].length)];
                            acquireSlot(cellIdx).setState(typeIdx, cellEntry[1] * TILE + x, cellEntry[2] * TILE + y);
                        }
                    }
                }
                // Brings the next nibble down for the second track list; the 0xF mask discards
                // sign bits from the byte.
                tileValue >>= 4;
            }

            if (tileDecorations[cellY][cellX] != 0) {
                acquireSlot(cellIdx).setState(tileDecorations[cellY][cellX], (cellEntry[1] * TILE) + (TILE / 2), (cellEntry[2] * TILE) + (TILE / 2));
            }

            objectCount++;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Tests whether a point lies to the left of a ray starting at an origin
     * with a given direction, by the sign of the 2D cross product.
     */
    public static final boolean isOnLeftSide(long originX, long originY, long dirX, long dirY,
                                             long pointX, long pointY) {
        // A point exactly on the line gives 0 and counts as not left.
        long cross = dirY * (pointX - originX) - dirX * (pointY - originY);
        return cross < 0;
    }

    /**
     * The window the loaded cells were built for; refreshView compares against these.
     */
    public static int lastFacing;
    public static int lastViewX;
    public static int lastViewY;

    /**
     * Rebuilds when the cell or sector differs from the last build, or on forceRebuild; eviction
     * runs before loading so freed slots are reused. Returns whether the sector changed.
     */
    public static final boolean refreshView(boolean forceRebuild) {
        boolean facingChanged = false;
        int movedCellX = lastViewX / TILE;
        int movedCellY = lastViewY / TILE;
        int newCellX = playerX / TILE;
        int newCellY = playerY / TILE;
        facingIndex = Car.instance.sectorIndex();
        int oldFacing = lastFacing;
        int newFacing = facingIndex;
        if (oldFacing != newFacing) {
            facingChanged = true;
        }
        if ((facingChanged) || (movedCellX != newCellX) || (movedCellY != newCellY) || forceRebuild) {
            lastFacing = newFacing;
            byte oldVisMinX = (byte) Math.min(Math.max(0, movedCellX + directionTable[oldFacing][0]), GRID_SIZE);
            byte oldVisMinY = (byte) Math.min(Math.max(0, movedCellY + directionTable[oldFacing][1]), GRID_SIZE);
            byte oldVisMaxX = (byte) Math.min(Math.max(0, movedCellX + directionTable[oldFacing][0] + directionTable[oldFacing][2]), GRID_SIZE);
            byte oldVisMaxY = (byte) Math.min(Math.max(0, movedCellY + directionTable[oldFacing][1] + directionTable[oldFacing][3]), GRID_SIZE);

            byte newLoadMinX = (byte) Math.min(Math.max(0, newCellX + directionTable[newFacing][0]), GRID_SIZE);
            byte newLoadMinY = (byte) Math.min(Math.max(0, newCellY + directionTable[newFacing][1]), GRID_SIZE);
            byte newLoadMaxX = (byte) Math.min(Math.max(0, newCellX + directionTable[newFacing][0] + directionTable[newFacing][2]), GRID_SIZE);
            byte newLoadMaxY = (byte) Math.min(Math.max(0, newCellY + directionTable[newFacing][1] + directionTable[newFacing][3]), GRID_SIZE);

            loadCorners[0][0] = newLoadMinX;
            loadCorners[0][1] = newLoadMinY;
            loadCorners[1][0] = newLoadMaxX;
            loadCorners[1][1] = newLoadMaxY;
            visibleCorners[0][0] = oldVisMinX;
            visibleCorners[0][1] = oldVisMinY;
            visibleCorners[1][0] = oldVisMaxX;
            visibleCorners[1][1] = oldVisMaxY;

            for (byte cellX = oldVisMinX; cellX < oldVisMaxX; cellX++) {
                for (byte cellY = oldVisMinY; cellY < oldVisMaxY; cellY++) {
                    if (cellX < newLoadMinX || cellX >= newLoadMaxX || cellY < newLoadMinY || cellY >= newLoadMaxY) {
                        removeCellObject(cellX, cellY);
                    }
                }
            }

            for (byte cellX = newLoadMinX; cellX < newLoadMaxX; cellX++) {
                for (byte cellY = newLoadMinY; cellY < newLoadMaxY; cellY++) {
                    // Cells kept from the old window are skipped, so their racers keep their
                    // state.
                    if (cellSlots[cellX][cellY][0] == -1) {
                        populateCell(cellX, cellY);
                    }
                }
            }

            lastViewX = playerX;
            lastViewY = playerY;
        }
        return facingChanged;
    }

    /**
     * Ticks the car, then each live racer of every loaded slot in slot order.
     */
    public final static void updateObjects() {
        Car.instance.checkEvent();

        for (int j = 0; j < objectCount; j++) {
            if (objectSlots[j] != null) {
                for (int i = 0; i < slotCount[j]; i++) {
                    objectSlots[j][i].checkEvent();
                }
            }
        }
    }
}
