import javax.microedition.lcdui.Graphics;

public final class RaceMapScreen
    extends Screen {

  static boolean loading = false;
  static short[][] waypoints = new short[10][2];
  static int frame = 0;
  static final char[] greenLevels = new char[] {
     160, 169, 178, 187, 196, 205, 214, 223, 232, 241};

  public final void paint(Graphics g) {
    drawTrack(g, false);
  }

  // Draws the stage map with its tiles, decorations, waypoint route and frame.
  //   showCar=true : also draws the car's position and heading
  //   showCar=false: draws the loading label and the screen overlay
  static final void drawTrack(Graphics g, boolean showCar) {
    int iRow = 0;

    frame++;

    Draw.fillBackground(0);

    // sky
    for (int y = 0; y < 182; y += 10) {
      g.setColor(129 - y / 10 * 3, 179 - y / 10 * 3, 162 - y / 10 * 3);
      g.fillRect(0, y, 176, 10);
    }

    // track green background
    g.setColor(10240);
    g.fillRect(8, 22, 160, 150);

    // tiles — brightness varies per tile
    iRow = 0;
    // The 16x16 tile grid maps steps of 160 by 150 to about 10 by 9.4 pixels through >>4, so tile
    // (1,1) starts at (18,32).
    for (int y = 22; y <= 2400; y += 150) {
      int iCol2 = 0;
      for (int x = 8; x <= 2560; x += 160) {
        // Only the low 4 bits set the shade, so green runs from 0 to 120 in steps of 8.
        int green = (WorldMap.tileCounts[iRow][iCol2] & 0xf) * 8;
        g.setColor(0, green, 0);
        g.fillRect(8 + (x >> 4), 22 + (y >> 4), 10, 9);
        iCol2++;
      }
      iRow++;
    }

    // grid lines
    g.setColor(10240);
    int x = 0;
    // 17 vertical lines are drawn first at x 8 to 168, then 17 horizontal lines at y 22 to 172,
    // and then the loop exits.
    while (true) {
      if (x > 2560) {
        int y = 0;
        while (y <= 2400) {
          g.fillRect(8, 22 + (y >> 4), 161, 1);
          y += 150;
        }
        break;
      }
      g.fillRect(8 + (x >> 4), 22, 1, 151);
      x += 160;
    }

    // waypoint distance lines (cycling green)
    for (int i = 0; i < waypoints.length - 1; i++) {
      // The phase moves on every second frame, so the bright shade appears to travel along the
      // route.
      int brightness = greenLevels[ (i + (9 - frame / 2 % 10)) % 10];
      g.setColor(0, brightness, 0);
      g.drawLine( (int) waypoints[i][0], (int) waypoints[i][1],
                 (int) waypoints[i + 1][0], (int) waypoints[i + 1][
                 1]);
    }

    // decorations: rows and columns 0-15 of WorldMap.tileDecorations
    for (int k = 0; k <= 15; k++) {
      byte[] row = WorldMap.tileDecorations[k];
      for (int i = 0; i <= 15; i++) {
        byte decor = row[i];
        if (decor == 0) {
          continue;
        }
        // Any other non-zero decoration draws sprites 294 and 295 on every frame. Types 31 and 32
        // blink because they are skipped whenever frame is a multiple of 4.
        short sprite = (short) 294;
        short sprite2 = (short) 295;
        short f = (short) 0;
        if (decor == 31) {
          sprite = (short) 51;
          sprite2 = (short) 52;
          f = (short) ( (frame & 3) == 0 ? 1 : 0);
        }
        else if (decor == 32) {
          sprite = (short) 50;
          sprite2 = (short) 50;
          f = (short) ( (frame & 3) == 0 ? 1 : 0);
        }

        if (f != 0) {
          continue;
        }
        // This is the same cell-to-pixel formula that reset() uses for waypoints, so decorations
        // and the route line up. For example, row 3 gives py = 28 + (450 >> 4) = 56.
        int px = 13 + (i * 160 >> 4), py = 28 + (k * 150 >> 4);
        Draw.drawSprite( (int) sprite, px, py);
        Draw.drawSprite( (int) sprite2, px, py);
      }
    }

    if (showCar) {
      // 4194304 world units span the 160 by 150 map, so posX = 2097152 gives pcol = 80.
      int pcol = Car.instance.posX * 160 / 4194304,
          prow = Car.instance.posY * 150 / 4194304;
      int vx = GameCanvas.cosine(Car.heading * 10000) >> 11,
          vy = GameCanvas.sine(Car.heading * 10000) >> 11;
      // The heading line is white only when frame & 3 is 3, and the car square only when it is 0
      // or 1, so the two flash out of phase.
      g.setColor( (frame & 3) > 2 ? 16777215 : 4210943);
      // The heading vector is drawn at twice its length.
      g.drawLine(8 + pcol, 22 + prow, 8 + pcol + (vx << 1), 22 + prow +
                 (vy << 1));
      g.setColor( (frame & 3) <= 1 ? 16777215 : 4210943);
      g.fillRect(8 + pcol - 2, 22 + prow - 2, 5, 5);
    }

    // border (metal frame)
    g.setColor(50, 50, 50);
    g.fillRect(8, 20, 162, 4); // top bar
    g.fillRect(8, 172, 162, 10); // bottom bar
    g.fillRect(6, 21, 4, 158); // left bar
    g.fillRect(168, 21, 4, 158); // right bar
    g.fillRect(7, 20, 5, 6); // top-left rivet
    g.fillRect(166, 20, 5, 6); // top-right rivet
    g.fillRect(7, 170, 5, 11); // bottom-left rivet
    g.fillRect(166, 170, 5, 11); // bottom-right rivet

    // corner details
    g.fillRect(12, 24, 2, 1);
    g.fillRect(10, 26, 1, 2); // TL
    g.fillRect(164, 24, 2, 1);
    g.fillRect(167, 26, 1, 2); // TR
    g.fillRect(12, 171, 2, 1);
    g.fillRect(10, 168, 1, 2); // BL
    g.fillRect(164, 171, 2, 1);
    g.fillRect(167, 168, 1, 2); // BR

    // three lights on the bottom bar (color alternates every frame)
    g.setColor(255, 55, 55);
    if (frame % 2 == 0) {
      g.setColor(200, 0, 0);
    }
    g.fillRect(85, 175, 6, 4); // blob 1 top
    g.fillRect(84, 176, 1, 2); // blob 1 left
    g.fillRect(91, 176, 1, 2); // blob 1 right
    g.fillRect(73, 175, 6, 4); // blob 2 top
    g.fillRect(72, 176, 1, 2); // blob 2 left
    g.fillRect(79, 176, 1, 2); // blob 2 right
    g.fillRect(97, 175, 6, 4); // blob 3 top
    g.fillRect(96, 176, 1, 2); // blob 3 left
    g.fillRect(103, 176, 1, 2); // blob 3 right

    // sprites at the first and last waypoint
    Draw.drawSprite(60, waypoints[0][0], waypoints[0][1] - 8); // first waypoint
    // Slot 9 is always the end marker, and reset() fills it from tile IDs 29 or 30.
    Draw.drawSprite(61, waypoints[9][0], waypoints[9][1] + 7); // last waypoint

    // dark background box (metal look)
    g.setColor(50, 50, 50);
    g.fillRect(22, 2, 132, Draw.fontHeight + 2);
    g.fillRect(21, 3, 1, Draw.fontHeight);
    g.fillRect(154, 3, 1, Draw.fontHeight);

    // dark green inner bar
    g.setColor(10240);
    g.fillRect(29, 3, 118, Draw.fontHeight);

    // "LEG X" label (green)
    g.setColor(65280);
    // stage is 0-based, and the label shows it 1-based.
    Draw.drawText(g, (new StringBuffer()).append("LEG ").append(RaceGame.stage + 1).
           toString(), 88, 4, true);

    if (! showCar) {
      // "LOADING" label — showCar==false only
      if (loading) {
        // This centres the text vertically on y = 91.
        Draw.drawText(g, "LOADING", 88, 91 - (Draw.fontHeight >> 1), true);
      }

      Screen.drawSoftKeys(true);
    }
  }

  // Soft key 0 or action 8: start the race (shows LOADING first)
  // Soft key 1: return to stage select
  public final void handleInput() {
    if (GameCanvas.consumeSoftKey(0) ||
        GameCanvas.checkAction(8, false)) {
      GameCanvas.playSoundWait();
      // This paints LOADING synchronously before the race state is queued. The flag stops a second
      // press from repainting again.
      if (!loading) {
        loading = true;
        GameCanvas.instance.repaint();
        GameCanvas.instance.serviceRepaints();
      }
      FrameThread.enqueue(new RaceState());
    }
    else if (GameCanvas.consumeSoftKey(1)) {
      GameCanvas.playSoundWait();
      FrameThread.enqueue(new StageSelectScreen(-1));
    }
  }

  // Loads WorldMap for the stage and builds waypoints[10][2].
  //   Scans the tile grid for waypoint marker IDs 20-30:
  //     20-28: waypoints[id-20] = screen pixel position (col * 160 >> 4 + 13, row * 150 >> 4 + 28)
  //     29-30: waypoints[9]     = screen pixel position
  public final void reset() {
    // The flag is cleared so that coming back to the map shows no LOADING until the race is
    // started.
    loading = false;
    Draw.loadImages(new byte[] {13, 58, 65});
    WorldMap.loadStage(RaceGame.stage);
    for (byte row = 0; row < WorldMap.tileDecorations.length; row++) {
      // Every row is taken to be as long as row 0.
      for (byte col = 0; col < WorldMap.tileDecorations[0].length; col++) {
        byte t;
        // IDs 29 and 30 both fill slot 9, so if both occur, the one found later in row-major order
        // wins. Slots with no marker in this stage keep their earlier values.
        if ( (t = WorldMap.tileDecorations[row][col]) >= 20 && t <= 30) {
          int idx = (t > 28) ? 9 : (t - 20);
          waypoints[idx][0] = (short) (13 + (col * 160 >> 4));
          waypoints[idx][1] = (short) (28 + (row * 150 >> 4));
        }
      }
    }
  }
}
