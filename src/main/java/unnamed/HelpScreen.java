/*
 * Builds a form showing the localized key help with a single Back command; any command on it
 * returns the display to the canvas passed in.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Lists the map's keys; Back returns to the map.
 */
public final class HelpScreen extends Form implements CommandListener {
   /**
    * Strings.get runs when this class is initialised, so the label is whatever Strings holds at
    * that moment.
    */
   public static final Command helpCommand = new Command(Strings.get("pa.command.help"), Command.HELP, 50);
   private final MIDlet midlet;
   private final MapCanvas canvas;

   public HelpScreen(MapView map, MIDlet midlet, MapCanvas canvas) {
      super(Strings.get("pa.help.title"));
      this.midlet = midlet;
      this.canvas = canvas;
      append(Strings.get("pa.help.keys"));
      addCommand(Commands.instance.backCommand);
      setCommandListener(this);
   }

   /**
    * Does not check which command fired, since Back is the only one added.
    */
   public final void commandAction(Command c, Displayable d) {
      Display.getDisplay(midlet).setCurrent(canvas);
   }
}
