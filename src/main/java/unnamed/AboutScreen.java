package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import ro.pa.PaginiAurii;

/**
 * Shows the about text on the message screen; Back returns to the screen that was current.
 */
public final class AboutScreen {
   public final void show() {
      MessageScreen.getInstance().showMessageWithCommands(
         Display.getDisplay(PaginiAurii.midlet).getCurrent(), Strings.get("pa.command.about"),
         Strings.get("pa.about.text"), new Command[] { Commands.instance.backCommand });
   }
}
