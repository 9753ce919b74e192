package ro.pa;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppLog;
import unnamed.MapCanvas;
import unnamed.Settings;
import unnamed.Strings;

/**
 * The MIDlet: loads the settings and their strings and shows the map canvas, which starts the
 * rest.
 */
public final class PaginiAurii extends MIDlet {
   public static PaginiAurii instance;
   public static PaginiAurii midlet;

   public PaginiAurii() {
      instance = midlet = this;
   }

   protected void startApp() {
      if (MapCanvas.instance != null) {
         return;
      }
      AppLog.init();
      Settings.init();
      Settings.load();
      Strings.load();
      try {
         Display.getDisplay(this).setCurrent(new MapCanvas());
      } catch (Exception e) {
         AppLog.fatal(e, true, "Error starting");
      }
   }

   protected void pauseApp() {
   }

   /**
    * Saves the settings, stops the canvas's threads and ends the MIDlet.
    */
   public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
      Settings.save();
      if (MapCanvas.instance != null) {
         MapCanvas.instance.shutdown();
      }
      notifyDestroyed();
   }
}
