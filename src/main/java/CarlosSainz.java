/*
 * MIDlet entry point: the constructor builds the GameCanvas and records itself as instance,
 * startApp shows GameCanvas.instance, and quit notifies destruction and clears instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CarlosSainz extends MIDlet {
  
  // Own singleton, set in constructor.
  public static CarlosSainz instance;
  
  final void quit() {
    instance.notifyDestroyed();
    instance = null;
  }
  
  public CarlosSainz() {
    new GameCanvas();
    instance = this;
  }
  
  public final void startApp() {
    Display.getDisplay(this).setCurrent(GameCanvas.instance);
  }
  
  public final void destroyApp(boolean unconditional) {
    
  }
  
  public final void pauseApp() {
    
  }
}
