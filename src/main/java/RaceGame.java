/*
 * Drives one race stage. It holds per-stage tables, sets up the world and checkpoints, runs a
 * fixed particle pool, keeps a distance-sorted list of Racer nodes, and ends the race. A static
 * initializer computes every rival's split times from a fixed seed and ranks the rivals per stage;
 * setupStage and update take the time limit from that ranking. Each frame, update spawns weather
 * particles, checks the loss conditions and resets the node list, which insertNode then rebuilds.
 * drawNodes walks that list, and drawParticles draws, moves and retires the particles.
 */
import javax.microedition.lcdui.Graphics;

public final class RaceGame
{

    public static final String dnfMessages[][] = { {
        "ELIMINATED", "You came last"
    }, {
        "Out of fuel"
    }, {
        "Car is wrecked"
    }, {
        "OUT OF LIMITS"
    } };
    /**
     * Current stage index, 0 to 5; it selects the row of every per-stage table here.
     */
    static int stage = 0;
    /**
     * Indexed as [stage][leg][piece]; setupStage loads the icon image for each listed piece.
     */
    static final byte legTracks[][][] = {
        {
            {
                2, 3, 0, 12
            }, {
                0, 1, 12, 15, 15, 14
            }
        }, {
            {
                0, 1, 14, 12, 12
            }, {
                2, 3, 11
            }
        }, {
            {
                8, 9, 9, 13, 4
            }, {
                13, 10, 11, 4, 5
            }
        }, {
            {
                4, 5, 13, 8, 9
            }, {
                6, 7, 10, 11
            }
        }, {
            {
                10, 11, 2, 13, 14
            }, {
                10, 11, 6, 7
            }
        }, {
            {
                10, 11, 2, 3, 4, 5, 15, 15
            }, {
                6, 7, 15
            }
        }
    };
    /**
     * Per-stage sprite ids whose images setupStage also loads.
     */
    static final int horizonSprites[][] = {
        {
            271
        }, {
            271
        }, {
            1
        }, {
            1
        }, {
            275
        }, {
            275
        }
    };
    static byte windDir;
    public static RaceGame instance = null;
    static int pending = 0;
    public static int startPosition[] = new int[3];
    /**
     * Checkpoint x and y in 14.18 fixed point, filled by setupStage from the map decorations.
     */
    static int markerX[] = new int[11];
    static int markerY[] = new int[11];
    public static final byte rivalTimes[][] = {
        {
            40, 23, 42, 23, 30, 41, 24, 30, 33
        }, {
            29, 29, 37, 37, 22, 27, 30, 36, 27
        }, {
            52, 65, 29, 46, 43, 51, 52, 55, 35
        }, {
            39, 55, 42, 39, 50, 69, 80, 45, 38
        }, {
            67, 93, 39, 65, 43, 27, 43, 24, 91
        }, {
            77, 93, 90, 101, 99, 81, 51, 55, 55
        }
    };
    /**
     * Indexed as [rival][stage][split][kind]. kind 0 is the split's own time in ms and kind 1 is
     * the running total; only splits 0 to 8 are filled.
     */
    public static int splitTimes[][][][] = new int[6][6][11][2];
    public static byte rankOrder[][] = new byte[6][6];
    /**
     * Head of the Racer list; following previous from here gives nodes in falling distance.
     */
    public static Racer firstNode;
    /**
     * When true, the next insertNode starts a new list instead of linking into the old one.
     */
    static boolean listEmpty;
    /**
     * A permutation of slots 0 to 127. The first particleCount entries name the live particles,
     * and the rest are free slots.
     */
    public static final char particleIds[];
    public static int particleCount;
    static int particleColor[];
    static int particleX[];
    static int particleY[];
    static int particleAge[];
    static int particleLife[];
    static byte particleVelX[];
    static byte particleVelY[];
    static byte particleAccelX[];
    static byte particleAccelY[];
    static byte particleW[];
    static byte particleH[];
    static long dustDeadline;
    static long debrisDeadline;
    public static long targetTime;

    public RaceGame()
    {
        instance = this;
    }

    public static final void drawFrame(Graphics g)
    {
        WorldMap.render(g);
        Racer.drawRanking(g);
    }

    /**
     * All nodes get updateScale before any is drawn, and the drawing goes from the largest
     * distance down to the smallest.
     */
    static final void drawNodes(Graphics g)
    {
        for(Racer racer = firstNode; racer != null; racer = racer.previous)
            racer.updateScale(g);

        Racer racer1;
        for(racer1 = firstNode; racer1 != null; racer1 = racer1.previous)
            racer1.drawIcon(g);

    }

    public static final void drawParticles(Graphics g)
    {
        for(int i = 0; i < particleCount;)
        {
            int particleIdx = particleIds[i];
            g.setColor(particleColor[particleIdx]);
            g.fillRect(particleX[particleIdx], particleY[particleIdx], particleW[particleIdx], particleH[particleIdx]);
            // The age is tested before it is increased, so a particle with life 20 is drawn at
            // ages 0 to 21, which is 22 frames.
            if(particleAge[particleIdx]++ > particleLife[particleIdx])
            {
                // expired: swap it behind the active range and check the swapped-in slot next
                char tmp = particleIds[i];
                particleIds[i] = particleIds[particleCount - 1];
                particleIds[particleCount - 1] = tmp;
                particleCount--;
            } else
            {
                // Velocity gains the acceleration first, and the position then moves by the new
                // velocity.
                particleX[particleIdx] += particleVelX[particleIdx] += particleAccelX[particleIdx];
                particleY[particleIdx] += particleVelY[particleIdx] += particleAccelY[particleIdx];
                // i only advances for a live particle, because a removed entry gets the last live
                // particle swapped into position i.
                i++;
            }
        }
    }

    public final void setupStage()
    {
        // Zeroed before a stage starts; nothing else shown here uses it.
        pending = 0;
        (new WorldMap(stage)).initWorld();
        for(int i = 0; i < 2; i++)
        {
            for(int k = 0; k < legTracks[stage][i].length; k++)
                Draw.loadImageFile((byte)Draw.spriteTable[Racer.iconOffsets[legTracks[stage][i][k]]][0]);

        }

        for(int j = 0; j < horizonSprites[stage].length; j++)
            Draw.loadImageFile((byte)Draw.spriteTable[horizonSprites[stage][j]][0]);

        // Called after the image loads; the call only reads the clock.
        sync();
        // markers 20..30 on the map give the checkpoint positions in 14.18 fixed point (tile centre)
        for(int x = 0; x < 16; x++)
        {
            for(int y = 0; y < 16; y++)
            {
                int layer = WorldMap.tileDecorations[y][x];
                if(layer >= 20 && layer <= 30)
                {
                    // Decoration 30 writes both slot 9 and slot 10; values 20 to 29 each write
                    // slot value-20.
                    if(layer == 30)
                    {
                        // 262144 is one tile (2^18) and 0x20000 is half a tile, so tile x=3 gives
                        // 786432+131072=917504, which is 3.5 tiles.
                        markerX[layer - 21] = x * 262144 + 0x20000;
                        markerY[layer - 21] = y * 262144 + 0x20000;
                    }
                    markerX[layer - 20] = x * 262144 + 0x20000;
                    markerY[layer - 20] = y * 262144 + 0x20000;
                }
            }

        }

        Draw.loadImageFile(29);
        // Time limit: the total time of the rival ranked at place 5-stage on this stage. Stage 0
        // uses the last of the six, and stage 5 uses the fastest.
        targetTime = splitTimes[rankOrder[stage][5 - stage]][stage][8][1];
        GameCanvas.playRaceStart();
    }

    public static final void sync()
    {
        System.currentTimeMillis();
    }

    static final void emitDust(int i, int j)
    {
        // The dust burst runs at most once every 2500 ms; each burst adds 25×2=50 particles in two
        // shades.
        if(dustDeadline < System.currentTimeMillis())
        {
            dustDeadline = System.currentTimeMillis() + 2500L;
            for(int k = 24; k >= 0; k--)
            {
                addParticle(i + GameCanvas.randomBelow(-8), (j + GameCanvas.randomBelow(-4)) - 0, (byte)GameCanvas.randomBelow(-3), (byte)(GameCanvas.randomBelow(-2) - 6), (byte)0, (byte)1, (byte)2, (byte)2, (byte)(15 + k % 5), 0x5e6ec2);
                addParticle(i + GameCanvas.randomBelow(-10), (j + GameCanvas.randomBelow(-5)) - 0, (byte)GameCanvas.randomBelow(-3), (byte)(GameCanvas.randomBelow(-2) - 6), (byte)0, (byte)1, (byte)2, (byte)2, (byte)(18 + k % 7), 0x4050a4);
            }
        }
    }

    static final void emitTrailSmoke(int i, int j, int i1)
    {
        // Smoke appears only while Car.state is 0 and i1 is at least 75.
        if(Car.state != 0 || i1 < 75)
            return;
        // Sets how many pairs to emit: the loop runs from this random value down to 0, giving
        // value+1 pairs. For example, i1=450 gives randomBelow(2).
        i1 = GameCanvas.randomBelow((2 * i1) / 450);
        for(int j1 = i1; j1 >= 0; j1--)
        {
            // Two emitters, 13 px left of and 12 px right of the point; the horizontal drift is
            // offset by -steer/3.
            addParticle(i + GameCanvas.randomBelow(-3) - 13, j + GameCanvas.randomBelow(-2) + 3, (byte)(GameCanvas.randomBelow(-2) - Car.steer / 3), (byte)(GameCanvas.randomBelow(-2) - 4), (byte)0, (byte)1, (byte)(1 + j1 % 2), (byte)(1 + FrameThread.frameCount % 2), (byte)(8 + FrameThread.frameCount % 5), 0x787864);
            addParticle(i + GameCanvas.randomBelow(-3) + 12, j + GameCanvas.randomBelow(-2) + 3, (byte)(GameCanvas.randomBelow(-2) - Car.steer / 3), (byte)(GameCanvas.randomBelow(-2) - 4), (byte)0, (byte)1, (byte)(1 + FrameThread.frameCount % 2), (byte)(1 + j1 % 2), (byte)(8 + FrameThread.frameCount % 5), 0x787864);
        }

    }

    static final void emitDebris(int i, int j)
    {
        // Has its own deadline, separate from dust, so dust and debris bursts limit themselves
        // independently; each burst adds 37 particles.
        if(debrisDeadline < System.currentTimeMillis())
        {
            debrisDeadline = System.currentTimeMillis() + 2500L;
            for(int k = 36; k >= 0; k--)
                addParticle(i + GameCanvas.randomBelow(-15), j + GameCanvas.randomBelow(-6), (byte)GameCanvas.randomBelow(-6), (byte)(GameCanvas.randomBelow(-2) - 7), (byte)0, (byte)1, (byte)2, (byte)2, (byte)(12 + k % 8), 0xb48c55);

        }
    }

    /**
     * Expects firstNode to be valid unless listEmpty is set. The links of the racer are cleared
     * before it is inserted, so links left from the last frame do not matter.
     */
    static final void insertNode(Racer racer, int i, int j)
    {
        racer.distance = i;
        racer.yOffset = j;
        if(listEmpty)
        {
            racer.previous = null;
            racer.next = null;
            firstNode = racer;
            listEmpty = false;
            return;
        }
        racer.previous = null;
        racer.next = null;
        Racer current;
        // Walks toward smaller distances while the new distance is below the current one; reaching
        // the tail links the racer after the last node.
        for(current = firstNode; current != null && i < current.distance; current = current.previous)
        {
            if(current.previous == null)
            {
                current.previous = racer;
                racer.next = current;
                return;
            }
        }

        // Puts racer on the head side of current. If current was the head, racer becomes
        // firstNode, so a tie places the newer node first.
        if(current.next != null)
            current.next.previous = racer;
        else
            firstNode = racer;
        racer.next = current.next;
        current.next = racer;
        racer.previous = current;
    }

    static final void emitExplosion(int i, int j)
    {
        // No rate limit: 17 passes of 4 particles ask for 68, and addParticle drops any beyond the
        // pool's room.
        for(int k = 16; k >= 0; k--)
        {
            addParticle(i + GameCanvas.randomBelow(-3), (j + GameCanvas.randomBelow(-3)) - 0, (byte)GameCanvas.randomBelow(-2), (byte)GameCanvas.randomBelow(-2), (byte)0, (byte)0, (byte)1, (byte)1, (byte)(7 + k % 5), 0xd2be46);
            addParticle(i + GameCanvas.randomBelow(-5), (j + GameCanvas.randomBelow(-5)) - 0, (byte)GameCanvas.randomBelow(-2), (byte)GameCanvas.randomBelow(-2), (byte)0, (byte)0, (byte)2, (byte)2, (byte)(10 + k % 5), 0xd25e2c);
            for(int i1 = 0; i1 < 2; i1++)
                addParticle(i + GameCanvas.randomBelow(-8), (j + GameCanvas.randomBelow(-8)) - 0, (byte)GameCanvas.randomBelow(-3), (byte)(GameCanvas.randomBelow(-2) - 6), (byte)0, (byte)1, (byte)2, (byte)2, (byte)(12 + k % 6), 0x544036);

        }

    }

    public static final void addParticle(int i, int j, byte byte0, byte byte1, byte byte2, byte byte3, byte byte4, byte byte5, byte byte6, 
            int color)
    {
        // Refuses once 127 are live, so at most 127 of the 128 slots are ever in use.
        if(particleCount + 1 >= 128)
            return;
        // Takes the first free slot from the permutation; the arguments are position, velocity,
        // acceleration, size, life and colour, in that order.
        char slot = particleIds[particleCount];
        particleAge[slot] = 0;
        particleLife[slot] = byte6;
        particleX[slot] = i;
        particleY[slot] = j;
        particleVelX[slot] = byte0;
        particleVelY[slot] = byte1;
        particleAccelX[slot] = byte2;
        particleAccelY[slot] = byte3;
        particleW[slot] = byte4;
        particleH[slot] = byte5;
        particleColor[slot] = color;
        particleCount++;
    }

    static final void emitSnow()
    {
        // Snow starts within the top 5 px, anywhere across the 176 px width, falling with a fixed
        // x drift of 1.
        for(int k = GameCanvas.randomBelow(4); k >= 0; k--)
            addParticle(GameCanvas.randomBelow(176), GameCanvas.randomBelow(5), (byte)1, (byte)(GameCanvas.randomBelow(-4) + 12), (byte)0, (byte)1, (byte)1, (byte)(3 + k % 3), (byte)20, 0x4050a4);

    }

    static final void updateWind()
    {
        // A 120-frame cycle: frames 0 to 29 blow to +1, frames 61 to 89 blow to -1, and frames 30
        // to 60 and 90 to 119 are calm.
        if(FrameThread.frameCount % 120 < 30)
            windDir = 1;
        else if(FrameThread.frameCount % 120 > 60 && FrameThread.frameCount % 120 < 90)
            windDir = -1;
        else
            windDir = 0;
        for(int j1 = GameCanvas.randomBelow(4); j1 >= 0; j1--)
        {
            // Sand enters at the left edge; windDir feeds the vertical acceleration, and the
            // second stream's spawn height shifts by 10 px against it.
            addParticle(GameCanvas.randomBelow(5), GameCanvas.randomBelow(182), (byte)(GameCanvas.randomBelow(-2) + 5), (byte)(GameCanvas.randomBelow(1) + 1), (byte)GameCanvas.randomBelow(3), (byte)(windDir + GameCanvas.randomBelow(1)), (byte)2, (byte)1, (byte)20, 0xd2aa6e);
            addParticle(GameCanvas.randomBelow(5), 60 + GameCanvas.randomBelow(91) - windDir * 10, (byte)(GameCanvas.randomBelow(-2) + 7), (byte)(GameCanvas.randomBelow(-1) + 2), (byte)GameCanvas.randomBelow(3), (byte)(windDir + GameCanvas.randomBelow(1)), (byte)2, (byte)2, (byte)20, 0xc8a064);
        }

    }

    public static final void update()
    {
        // Weather depends on the stage: snow on stages 0 and 5, wind-blown sand on stage 2, and
        // none on the rest.
        if(stage == 0 || stage == 5)
            emitSnow();
        else if(stage == 2)
            updateWind();
        WorldMap.updateObjects();
        if(RaceState.started && !RaceState.ended)
        {
            // Same cut-off as targetTime in setupStage; going past it shows the "came last"
            // message.
            if(splitTimes[rankOrder[stage][5 - stage]][stage][8][1] < System.currentTimeMillis() - Car.pauseOffset)
            {
                RaceState.ended = true;
                RaceState.won = false;
                RaceState.endTime = System.currentTimeMillis();
                MessageBox.show(dnfMessages[0], new byte[] {
                    46
                }, 4000, false);
                GameCanvas.playLose();
            }
            // The fuel check runs even if the time check has just ended the race in this frame.
            if(Car.fuel <= 0L)
            {
                RaceState.ended = true;
                RaceState.won = false;
                RaceState.endTime = System.currentTimeMillis();
                MessageBox.show(dnfMessages[1], new byte[] {
                    46
                }, 4000, false);
                GameCanvas.playLose();
            } else
            {
                int i;
                // Counts the leading zero entries; the car counts as wrecked only when every entry
                // of hitsLeft is zero.
                for(i = 0; i < Car.hitsLeft.length && Car.hitsLeft[i] == 0; i++);
                if(i == Car.hitsLeft.length)
                {
                    RaceState.ended = true;
                    RaceState.won = false;
                    RaceState.endTime = System.currentTimeMillis();
                    MessageBox.show(dnfMessages[2], new byte[] {
                        46
                    }, 4000, false);
                    GameCanvas.playLose();
                }
            }
        }
        // Four seconds after endTime the result screen is queued, and won picks win or
        // loss.
        if(RaceState.ended && System.currentTimeMillis() - RaceState.endTime >= 4000L)
            if(RaceState.won)
                FrameThread.enqueue(new RaceResultScreen(true));
            else
                FrameThread.enqueue(new RaceResultScreen(false));
        // Marks the node list stale, so the next insertNode starts a fresh list.
        listEmpty = true;
    }

    static 
    {
        int stageColors[] = {
            0xc2af93, 0xc2af93, 0xeac298, 0xeac298, 0xb4a276, 0xb4a276
        };
        (new byte[1][])[0] = new byte[] {
            0, 1
        };
        firstNode = null;
        listEmpty = true;
        // The slot permutation starts as the identity, with all 128 slots free.
        particleIds = new char[128];
        for(int i = 0; i < 128; i++)
            particleIds[i] = (char)i;

        particleCount = 0;
        particleColor = new int[128];
        particleX = new int[128];
        particleY = new int[128];
        particleAge = new int[128];
        particleLife = new int[128];
        particleVelX = new byte[128];
        particleVelY = new byte[128];
        particleAccelX = new byte[128];
        particleAccelY = new byte[128];
        particleW = new byte[128];
        particleH = new byte[128];
        dustDeadline = System.currentTimeMillis();
        debrisDeadline = System.currentTimeMillis();
        // rival split times are randomised from a fixed seed, so they are the same every run
        int k = 0;
        // Seed 0 makes randomBelow give the same sequence each run, so splitTimes and rankOrder do
        // not change between runs.
        GameCanvas.random.setSeed(k);
        for(k = 0; k < 6; k++)
        {
            for(int j = 0; j < 6; j++)
            {
                for(int i1 = 0; i1 < 9; i1++)
                {
                    int aint[] = splitTimes[k][j][i1];
                    // A split's time is its base seconds from rivalTimes plus a random term scaled
                    // by base>>3, converted to ms.
                    aint[0] = (rivalTimes[j][i1] + GameCanvas.randomBelow(-(1 + (rivalTimes[j][i1] >> 3)))) * 1000;
                    aint[1] = aint[0];
                    if(i1 > 0)
                    {
                        // Running total: if split 0 is 40000 and split 1 is 23000, their totals
                        // are 40000 and 63000.
                        aint[1] += splitTimes[k][j][i1 - 1][1];
                    }
                }

            }

        }

        // rankOrder[stage][place] is the rival finishing in that place
        for(int l = 0; l < 6; l++)
        {
            for(byte byte0 = 0; byte0 < 6; byte0++)
            {
                int j1 = 0;
                // Rival byte0's place is the number of rivals with a smaller total, or an equal
                // total and a lower index. Totals 5, 3, 3 give places 2, 0, 1, so each place gets
                // exactly one rival.
                int k1 = splitTimes[byte0][l][8][1];
                for(byte byte2 = 0; byte2 < 6; byte2++)
                    if(byte0 != byte2)
                    {
                        int l1 = splitTimes[byte2][l][8][1];
                        if(k1 > l1 || k1 == l1 && byte0 > byte2)
                            j1++;
                    }

                rankOrder[l][j1] = byte0;
            }

        }

        int steps[] = {
            16, 25, 35, 45, 65
        };
        int stepSprites[] = {
            315, 315, 316, 316, 318
        };
    }
}
