public final class FrameThread
    extends Thread {

  // Frame loop: applies queued screen changes, updates the current screen
  // unless paused, repaints and sleeps for the rest of the frame
  public final void run() {
    while (true) {
      try {
        // Pause is sampled once per frame, so the whole frame sees one value.
        paused = pauseRequested;
        // Queued screens are switched in before update, so a new screen is reset before its first
        // update.
        flushPending();
        // This holds the negated start time. Adding the end time below leaves the elapsed ms.
        long t = -System.currentTimeMillis();
        if (paused) {
          pausedFrames++;
          // Only the first paused frame sets pauseStart, and running frames clear it.
          if (pauseStart == 0) {
            pauseStart = System.currentTimeMillis();
          }
        }
        else {
          pauseStart = 0;
          if (current != null) {
            current.update();
          }
          frameCount++;
        }
        // Repainting continues while paused.
        GameCanvas.instance.repaint();
        GameCanvas.instance.serviceRepaints();
        // The thread sleeps only for the rest of the frame. A 40 ms frame sleeps 85 ms, and a
        // frame longer than frameDelay neither sleeps nor catches up.
        if (frameDelay > (t += System.currentTimeMillis())) {
          Thread.sleep(frameDelay - (int) t);
        }
      }
      catch (Exception e) {
        // Any exception, including an interrupt during sleep, ends the frame loop.
        return;
      }
    }
  }

  public FrameThread() {
    instance = this;
  }

  public static FrameThread instance = null;

  static Screen current; // initially null
  static Object lock = new Object(); // synchronization monitor
  static Screen[] pending = new Screen[4]; // ready-transition queue
  static byte queueSize = 0; // count of pending transitions
  static boolean flushed; // set true when flushPending consumed ≥1 entry
  public static boolean paused = false; // pause state of the current frame, copied from pauseRequested
  public static boolean pauseRequested = false; // requested pause state
  public static int pausedFrames = 0; // frames elapsed while paused
  public static int frameCount = 0; // frames elapsed while not paused
  public static int frameDelay = 125; // nominal ms per frame (125 = 8 FPS target)

  public static long pauseStart; // wall-clock ms at start of current pause

  public static final void enqueue(Screen sc) {
    // lock-protected queue append
    synchronized (lock) {
      flushed = false;
      // At most 4 screens fit between flushes. A fifth throws ArrayIndexOutOfBoundsException to
      // the caller.
      pending[queueSize] = sc;
      queueSize++;
    }
  }

  public static final void flushPending() {
    synchronized (lock) {
      if (queueSize <= 0) {
        return;
      }
      // Every queued screen is reset in order, and each one makes the previous screen leave. Only
      // the last one stays current.
      for (int idx = 0; idx < queueSize; idx++) {
        if (current != null) {
          current.leave();
        }
        current = pending[idx];
        current.reset();
      }
      queueSize = 0;
      flushed = true;
    }
  }

}
