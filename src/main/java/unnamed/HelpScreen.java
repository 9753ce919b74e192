package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Lists the map's keys.
 */
public final class HelpScreen extends Form {
   public static final Command helpCommand = new Command("Help", Command.HELP, 50);

   public HelpScreen(MapView map, MIDlet midlet, MapCanvas canvas) {
      super("Help");
   }
}
