package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class PersonSearchTest {
   @BeforeClass
   public static void start() throws Exception {
      Harness.start();
   }

   /**
    * Fills the last two items of the form, a name field and a county group, so any items above
    * them don't shift the indices. Harness.next skips the "Searching" wait screen.
    */
   private static Displayable search(String name, String county) throws Exception {
      Form form = ListTask.getInstance().form;
      int at = form.size() - 2;
      ((TextField) form.get(at)).setString(name);
      ChoiceGroup counties = (ChoiceGroup) form.get(at + 1);
      for (int i = 0; i < counties.size(); i++) {
         // Each entry is set to true only for the county whose label matches exactly, so the group
         // ends with that one county chosen.
         counties.setSelectedIndex(i, counties.getString(i).equals(county));
      }
      ListTask.getInstance().commandAction(Commands.instance.searchCommand, form);
      return Harness.next(form);
   }

   @Test
   public void searchListsThePersonsOfTheCountyAndShowsTheirDetails() throws Exception {
      MapCanvas canvas = MapCanvas.instance;
      canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
      canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
      assertEquals("Search persons", Harness.waitForScreen(Form.class).getTitle());
      List list = (List) search("popescu", "Cluj");
      // The title is built from the count line of the answer, so one match gives "1 results".
      assertEquals("1 results", list.getTitle());
      assertEquals("Popescu Maria", list.getString(0));

      ResultsList.getInstance().commandAction(List.SELECT_COMMAND, list);
      Form details = (Form) Harness.next(list);
      // Name, address, phone, its Call link and e-mail: no map, as a person has no coordinates.
      assertEquals(5, details.size());
      assertEquals("Popescu Maria", ((StringItem) details.get(0)).getText());
      assertEquals("0264 555 111", ((StringItem) details.get(2)).getText());
      assertEquals("maria.popescu@mail.example", ((StringItem) details.get(4)).getText());
      // Reflection reads MIDP's private command vector, whose order is the order in which the
      // commands were added.
      Vector commands = (Vector) Harness.screen(details, "getCommands");
      assertEquals(2, commands.size());
      assertSame(Commands.instance.callCommand, commands.elementAt(0));
      assertSame(Commands.instance.backCommand, commands.elementAt(1));

      ((DetailForm) Harness.screen(details, "getCommandListener"))
         .commandAction(Commands.instance.backCommand, details);
      // Back on the details returns to the list, and Back on the list returns to ListTask's form.
      ResultsList.getInstance().commandAction(Commands.instance.backCommand, Harness.next(details));
      assertSame(ListTask.getInstance().form, Harness.next(list));
      // "zzz" matches no name, so the form itself comes back with the message in item 0.
      Form form = (Form) search("zzz", "Cluj");
      assertEquals("No results found", ((StringItem) form.get(0)).getText());

      ListTask.getInstance().commandAction(Commands.instance.cancelCommand, form);
      assertSame(canvas, Harness.next(form));
   }
}
