/*
 * Serves as the game's main menu. reset fills the five rows' labels from the text table and
 * restores the highlighted row. paint draws the background and the menu. handleInput turns the
 * menu's confirmed or changed row into an action. Screen switches go through FrameThread.enqueue,
 * so they take effect on the next frame, which calls leave here and then reset on the new screen.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen
    extends Screen {
  /**
   * Remembers the last chosen row so that reset reopens the menu with it highlighted; choosing
   * rows 1 and 4 never changes it.
   */
  public static byte selectedMode = (byte) 0; // selected menu index
  public static String[][] menuLabels = new String[][] { {null}, {null, null}, {null}, {null}, {null}}; // filled from texts[]

  public final void leave(){
  }
  public final void update(){
  }

  public final void reset() {
    Draw.loadImages(new byte[] {57, 58, 59, 71});
    menuLabels[0][0] = GameCanvas.texts[6];
    menuLabels[1][0] = GameCanvas.texts[7];
    menuLabels[1][1] = GameCanvas.texts[8];
    menuLabels[2][0] = GameCanvas.texts[9];
    menuLabels[3][0] = GameCanvas.texts[10];
    menuLabels[4][0] = GameCanvas.texts[11];

    GameCanvas.setMenu(menuLabels, 88, 134, 12, selectedMode);
    // Row 1 has two columns, so the sound switch shows column 0 when sound is on and column 1 when
    // off.
    GameCanvas.setRowIndex(1, (byte) (GameCanvas.soundEnabled ? 0 : 1));
    GameCanvas.loadSettings();

  }

  public final void paint(Graphics g) {
    
    // background images 18 + 21 at (0,0)
    g.setColor(0xFFFF00);
    Draw.drawSprite(18, 0, 0);
    Draw.drawSprite(21, 0, 0);
    
    GameCanvas.paintMenu(g);

    
    Screen.drawSoftKeys(true);
  }

  // Soft key 1 saves the settings and quits; otherwise the menu handles
  // the keys and the selected row is acted on
  public final void handleInput() {
    // Checked before the menu handles keys, so this soft key quits from any row.
    if (GameCanvas.consumeSoftKey(1)){
      GameCanvas.saveSettings();
      CarlosSainz.instance.quit();
      return;
    }
    GameCanvas.handleMenuInput();
    
    if (GameCanvas.confirmed == true && GameCanvas.selectedRow == 0) {
      selectedMode = 0;
      // A new game always starts from the first stage.
      RaceGame.stage = 0;
      GameCanvas.playSoundWait();
      FrameThread.enqueue(new StageSelectScreen(-1)); // stage select
      return;
    }
    if (GameCanvas.changed == true && GameCanvas.selectedRow == 1
        && GameCanvas.selectedCol[1] == 0) {
      // Sound is enabled before playSoundWait, so switching it on plays a confirmation while the
      // off branch below stays silent.
      GameCanvas.soundEnabled = true;
      GameCanvas.playSoundWait();
      return;
    }
    if (GameCanvas.changed == true && GameCanvas.selectedRow == 1
        && GameCanvas.selectedCol[1] == 1) {
      GameCanvas.soundEnabled = false;
      return;
    }
    if (GameCanvas.confirmed == true && GameCanvas.selectedRow == 2) {
      selectedMode = 2;
      GameCanvas.playSoundWait();
      FrameThread.enqueue(new InfoScreen(false));
      return;
    }
    if (GameCanvas.confirmed == true && GameCanvas.selectedRow == 3) {
      selectedMode = 3;
      GameCanvas.playSoundWait();
      FrameThread.enqueue(new InfoScreen(true));
      return;
    }
    if (GameCanvas.confirmed == true && GameCanvas.selectedRow == 4) {
      // Settings are saved before quitting, as with the soft key above.
      GameCanvas.saveSettings();
      CarlosSainz.instance.quit();
    }
  }
}
