/*
 * Opens About, then Settings, where it picks the last connection type, a parameter string and the
 * second language and confirms with OK. It checks that the start menu labels change and that the
 * parameters are kept. It then repeats the start-up loading steps to show that both come back from
 * the record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
   @BeforeClass
   public static void start() throws Exception {
      Harness.start();
   }

   private static CommandListener listener(Displayable d) throws Exception {
      return (CommandListener) Harness.screen(d, "getCommandListener");
   }

   private static void press(MapCanvas canvas, int gameAction, int times) {
      for (int i = 0; i < times; i++) {
         canvas.keyPressed(canvas.getKeyCode(gameAction));
      }
   }

   @Test
   public void aboutThenSettingsInRomanianKeptAcrossExitAndStart() throws Exception {
      MapCanvas canvas = MapCanvas.instance;
      // Four presses right select index 4, the About entry.
      press(canvas, Canvas.RIGHT, 4);
      press(canvas, Canvas.FIRE, 1);
      Form about = (Form) Harness.waitForScreen(Form.class);
      assertEquals(Strings.get("pa.about.text"), ((StringItem) about.get(0)).getText());
      listener(about).commandAction(Commands.instance.backCommand, about);
      assertSame(canvas, Harness.waitForScreen(MapCanvas.class));

      // One press left selects index 3, Settings.
      press(canvas, Canvas.LEFT, 1);
      press(canvas, Canvas.FIRE, 1);
      Form form = (Form) Harness.waitForScreen(Form.class);
      // Item 1 is the connection group, 2 the parameter field and 3 the language group.
      ChoiceGroup connection = (ChoiceGroup) form.get(1);
      ChoiceGroup language = (ChoiceGroup) form.get(3);
      // A fresh run starts with entry 0 selected in both groups.
      assertEquals(0, connection.getSelectedIndex());
      assertEquals(0, language.getSelectedIndex());
      connection.setSelectedIndex(Settings.connectionTypes.length - 1, true);
      ((TextField) form.get(2)).setString(";apn=test");
      language.setSelectedIndex(1, true);
      listener(form).commandAction(Commands.instance.okCommand, form);
      assertSame(canvas, Harness.waitForScreen(MapCanvas.class));
      IconGrid menu = (IconGrid) Harness.field(canvas, "startMenu");
      // With the second language chosen, the start menu labels are expected in Romanian.
      assertEquals("Cauta firme", menu.labels[0]);
      assertEquals(";apn=test", Settings.connectionParams);

      // Two presses right from index 3 reach index 5, Exit in StartTest, before the reload below.
      press(canvas, Canvas.RIGHT, 2);
      press(canvas, Canvas.FIRE, 1);
      // What a new start does: its defaults, then the record store, then the strings.
      Settings.locale = "en_us";
      Settings.connectionParams = "";
      Settings.init();
      Settings.load();
      Strings.load();
      assertEquals(";apn=test", Settings.connectionParams);
      assertEquals("Setari", Strings.get("pa.start.settings"));
   }
}
