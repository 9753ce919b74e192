/*
 * Shows a text message on a reusable form over a given previous screen, and returns to that screen
 * on any command. One shared instance keeps its form and StringItem between calls. showMessage
 * offers only the shared cancel command, so Commands.ensureCreated must already have run. finished
 * is cleared when a message is shown and set by commandAction; it is volatile so another thread
 * can poll it.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import ro.pa.PaginiAurii;

public final class MessageScreen implements CommandListener {
   private Form form;
   private StringItem messageItem;
   private static MessageScreen instance;
   public volatile boolean finished;
   private Displayable previous;

    private MessageScreen() {
   }

   public static MessageScreen getInstance() {
      if (instance == null) {
         instance = new MessageScreen();
      }

      return instance;
   }

   public final void showMessage(Displayable previous, String title, String message) {
      this.showMessageWithCommands(previous, title, message, new Command[]{Commands.instance.cancelCommand});
   }

   public final void showMessageWithCommands(Displayable previous, String title, String message, Command[] commands) {
      this.previous = previous;
      if (this.messageItem == null) {
         this.messageItem = new StringItem("", message);
      } else {
         this.messageItem.setText(message);
      }

      this.form = ImageUtil.createForm(this.form, title, new Item[]{this.messageItem}, commands, this);
      Display.getDisplay(PaginiAurii.midlet).setCurrent(this.form);
      this.finished = false;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Every command, whatever its type, ends the message and restores the screen saved by the
      // last show call.
      this.finished = true;
      Display.getDisplay(PaginiAurii.midlet).setCurrent(this.previous);
   }
}
