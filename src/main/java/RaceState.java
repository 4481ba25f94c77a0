/*
 * Drives one race screen. reset loads images, creates and sets up RaceGame, and sets goTime 3
 * seconds ahead. update steps RaceGame and MessageBox each tick; 1.4 seconds after goTime, it
 * marks the race started and stores its start time in Car.pauseOffset. paint draws the race with
 * the countdown and GO banner, or, while FrameThread.paused is set, either the track map or the
 * exit dialog. handleInput turns soft keys into pause, resume and exit, and actions into
 * GameCanvas driving flags, which releaseKeys clears.
 */
import javax.microedition.lcdui.Graphics;

public final class RaceState extends Screen {

    public static long endTime;
    public static boolean running;
    public static boolean ended;
    static final String[] raceMessages = {"Good luck on your first race"};
    static long goTime;
    public static boolean won;
    public static boolean started;
    /**
     * Set for the map pause opened by soft key 0, as distinct from the exit dialog. update clears
     * it once FrameThread.pauseRequested is off.
     */
    public static boolean pauseRequested;

    // unused Spanish text
    static {
        (new String[1])[0] = "Suerte en tu primera carrera";
    }

    /**
     * Shifts active message deadlines and Car.pauseOffset by the time spent paused, so neither
     * counts the pause, then clears FrameThread.pauseRequested.
     */
    public final void resume() {
    if (FrameThread.pauseStart != 0L) {
      for (int i = 0; i < 3; i++) {
        if (MessageBox.active[i])
          MessageBox.deadlines[i] += System.currentTimeMillis() - FrameThread.pauseStart;
      }
      Car.pauseOffset += System.currentTimeMillis() - FrameThread.pauseStart;
    }
    FrameThread.pauseRequested = false;
  }

    public final void leave() {
        running = false;
    }

    public final void paint(Graphics gfx) {
        if (!FrameThread.paused) {
            if (RaceGame.instance != null) {
                RaceGame.drawFrame(gfx);
            }
            if (goTime > System.currentTimeMillis()) {
                
               
                // goTime starts 3000 ms ahead, so this shows 3, 2, 1. For example, 2999 / 1000 + 1
                // = 3.
                if (goTime - System.currentTimeMillis() < 4000L) {
                    Draw.drawText(gfx, String.valueOf((goTime - System.currentTimeMillis()) / 1000L + 1), 88, 74, true);
                }
            } else if (goTime + 1400L > System.currentTimeMillis()) {

                
                
                // The banner blinks on even frames for 1400 ms after goTime.
                if (FrameThread.frameCount % 2 == 0) {
                    Draw.drawText(gfx, "GO !!", 88, 74, true);
                }
            }
            MessageBox.render(gfx);
            
    
        } else {
            if (pauseRequested) {
                RaceMapScreen.drawTrack(gfx, true);
                Screen.drawSoftKeys(false);
                return;
            }
            if (FrameThread.paused) {
                
               
                gfx.setColor(0);
                gfx.fillRect(22, 71, 132, GameCanvas.lineHeight + 54);
                gfx.fillRect(0, 182 - GameCanvas.lineHeight - 4, 58, GameCanvas.lineHeight + 4);
                gfx.fillRect(118, 182 - GameCanvas.lineHeight - 4, 58, GameCanvas.lineHeight + 4);
                for (int i = 0; i < GameCanvas.lineHeight + 4; i++) {
                    gfx.fillRect(58, 182 - GameCanvas.lineHeight - 4 + i, 1 + i, 1);
                    gfx.fillRect(118 - (1 + i), 182 - GameCanvas.lineHeight - 4 + i, 1 + i, 1);
                }
                gfx.setColor(255, 255, 0);
                Draw.drawText(gfx, "YES", 35, 182 - GameCanvas.lineHeight - 1, true);
                Draw.drawText(gfx, "NO", 141, 182 - GameCanvas.lineHeight - 1, true);
                Draw.drawText(gfx, "GAME PAUSED!", 88, 84, true);
                // "Exit?" shows on 10 of every 16 paused frames.
                if (FrameThread.pausedFrames % 16 < 10) {
                    Draw.drawText(gfx, "Exit?", 88, 116, true);

                }
            }
        }

    }

    public final void handleInput() {
        // No input is taken until update marks the race started.
        if (!started) {
            return;
        }
        // Soft key 1 toggles the exit dialog, except while the map pause is showing.
        if (GameCanvas.consumeSoftKey(1)) {
            if (!pauseRequested) {
                if (!FrameThread.paused) {
                    GameCanvas.playSoundWait();
                    FrameThread.pauseRequested = true;
                } else {
                    resume();
                }
            }
            return;
        }
        if (pauseRequested && GameCanvas.consumeSoftKey(0) || GameCanvas.checkAction(8, true) || GameCanvas.checkKey(53, true)) {
            resume();
            return;
        }
        // In the exit dialog, soft key 0 means yes: resume the timers and go to the menu.
        // Otherwise it opens the map pause.
        if (GameCanvas.consumeSoftKey(0)) {
            if (FrameThread.paused) {
                resume();
                GameCanvas.playSoundWait();
                FrameThread.enqueue(new MenuScreen());
            } else {
                GameCanvas.playSoundWait();
                pauseRequested = true;
                FrameThread.pauseRequested = true;
            }
            return;
        }
        // Only the first held action sets its flag per call. releaseKeys clears each flag whose
        // action is no longer held.
        if (GameCanvas.checkAction(1, false)) {
            GameCanvas.accelerating = true;
            return;
        }
        if (GameCanvas.checkAction(6, false)) {
            GameCanvas.braking = true;
            return;
        }
        if (GameCanvas.checkAction(2, false)) {
            GameCanvas.steeringLeft = true;
            return;
        }
        if (GameCanvas.checkAction(5, false)) {
            GameCanvas.steeringRight = true;
            return;
        }
        GameCanvas.checkAction(8, false);
    }

    public final void releaseKeys() {
        if (!GameCanvas.checkAction(1, false)) {
            GameCanvas.accelerating = false;
        }
        if (!GameCanvas.checkAction(6, false)) {
            GameCanvas.braking = false;
        }
        if (!GameCanvas.checkAction(2, false)) {
            GameCanvas.steeringLeft = false;
        }
        if (!GameCanvas.checkAction(5, false)) {
            GameCanvas.steeringRight = false;
        }
    }

    public final void reset() {
        Draw.loadImages(new byte[]{12,13,14,15,16,26,27,28,30,54,58,63,65,67,68,69,70});
        
        MessageBox.hide();
        running = true;
        RaceGame.instance = new RaceGame();
        RaceGame.instance.setupStage();
        goTime = System.currentTimeMillis() + 3000L;
        won = false;
        ended = false;
        started = false;

    }

    public final void update() {
        try {
            // Exceptions from the race step are dropped, so message timing and the start check
            // still run.
            RaceGame.update();
        } catch (Exception e) {
        }
        MessageBox.tick();
        // The race starts 1400 ms after goTime, when the GO banner ends. Stage 0 also shows the
        // first-race message.
        if (!started && goTime + 1400L < System.currentTimeMillis()) {
            if (RaceGame.stage == 0) {
                MessageBox.show(raceMessages, new byte[]{46}, 5000, false);
            }
            Car.pauseOffset = System.currentTimeMillis();
            started = true;
        }
        if (!FrameThread.pauseRequested) {
            pauseRequested = false;
        }
    }
}
