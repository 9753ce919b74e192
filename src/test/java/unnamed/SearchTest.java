package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import appserver.AppServer;

public class SearchTest {
   /** The URLs the program asked the host to handle (the headless host shows each as a message). */
   private static final Vector asked = new Vector();

   @BeforeClass
   public static void start() throws Exception {
      Harness.start();
      Message.addListener(new MessageListener() {
         public void showMessage(int level, String title, String text, Throwable t) {
            // Keeps only the text after the last space of each message, which the test compares
            // against the URL.
            asked.addElement(text.substring(text.lastIndexOf(' ') + 1));
         }
      });
   }

   /**
    * The last three form items are the what field, the where field and a choice whose entry 0 is
    * the map-only option. Harness.next waits past the "Searching" screen.
    */
   private static Displayable search(String what, String where, boolean mapOnly) throws Exception {
      Form form = SearchForm.getInstance().form;
      int at = form.size() - 3;
      ((TextField) form.get(at)).setString(what);
      ((TextField) form.get(at + 1)).setString(where);
      ((ChoiceGroup) form.get(at + 2)).setSelectedIndex(0, mapOnly);
      SearchForm.getInstance().commandAction(Commands.instance.searchCommand, form);
      return Harness.next(form);
   }

   private static String text(Displayable form, int item) {
      return ((StringItem) ((Form) form).get(item)).getText();
   }

   @Test
   public void searchListsThePlacesAndBringsErrorsBackToTheForm() throws Exception {
      MapCanvas canvas = MapCanvas.instance;
      canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
      Harness.waitForScreen(Form.class);
      List list = (List) search("hotel", "bucuresti", false);
      assertEquals("2 results", list.getTitle());
      assertEquals("Hotel Capitol", list.getString(0));
      assertEquals("Hotel Lipscani", list.getString(1));

      ResultsList.getInstance().commandAction(Commands.instance.backCommand, list);
      Harness.next(list);
      assertEquals("No results found", text(search("zzz", "bucuresti", false), 0));

      // The download waits for this lock, so the answer comes after Cancel.
      Form form = SearchForm.getInstance().form;
      // Holding the lock while both commands are sent makes sure Cancel reaches MessageScreen
      // before the download can go on.
      synchronized (canvas.downloader) {
         SearchForm.getInstance().commandAction(Commands.instance.searchCommand, form);
         MessageScreen.getInstance().commandAction(Commands.instance.cancelCommand, null);
      }
      assertEquals("Search cancelled", text(Harness.next(form), 0));

      // Stopping the server makes the proxied request fail, and the form shows the error. A new
      // server is then started on the same port, because http.proxyPort was set only once in
      // Harness.start.
      int port = Harness.server.getPort();
      Harness.server.stop();
      assertEquals("Network error", text(search("hotel", "bucuresti", false), 0));
      Harness.server = new AppServer(port);
   }

   @Test
   public void detailsCallVisitAndViewOnMap() throws Exception {
      MapCanvas canvas = MapCanvas.instance;
      // The wait compares by identity with SearchForm's form, because other Forms may be current
      // first.
      canvas.commandAction(Commands.instance.searchBCommand, canvas);
      Harness.waitFor(new Harness.Condition() {
         public boolean holds() {
            return Harness.current() == SearchForm.getInstance().form;
         }
      });
      List list = (List) search("restaurant", "bucuresti", false);
      ResultsList.getInstance().commandAction(List.SELECT_COMMAND, list);
      Form details = (Form) Harness.next(list);
      // Item 1 is the name, 2 the street and city joined by a newline, 3 the phone, 5 the e-mail
      // and 6 the website. Item 0 is the map item and item 7 goes with the Visit command.
      assertEquals("Restaurant Caru' cu Bere", text(details, 1));
      assertEquals("Str. Stavropoleos 5\nBucuresti", text(details, 2));
      assertEquals("021 313 7560", text(details, 3));
      assertEquals("rezervari@carucubere.example", text(details, 5));
      assertEquals("www.carucubere.example", text(details, 6));

      DetailForm actions = (DetailForm) Harness.screen(details, "getCommandListener");
      actions.commandAction(Commands.instance.callCommand, details);
      actions.commandAction(Commands.instance.webVisitSecondaryCommand, details.get(7));
      // Each action is expected to produce exactly one host message, so the test waits for two.
      Harness.waitFor(new Harness.Condition() {
         public boolean holds() {
            return asked.size() == 2;
         }
      });
      // The host serves each request on a thread of its own, so they may come in either order.
      assertTrue(asked.contains("tel:+40213137560"));
      assertTrue(asked.contains("http://www.carucubere.example"));

      actions.commandAction(Commands.instance.viewOnMapSecondaryCommand, details.get(0));
      Harness.waitForScreen(MapCanvas.class);
      // View on map centres on the place's coordinates at zoom 14.
      assertEquals(44.4318, canvas.map.getCenter().lat, 1e-6);
      assertEquals(26.0986, canvas.map.getCenter().lon, 1e-6);
      assertEquals(14, canvas.map.getZoom());
      // The alternative Back on the map returns to the results list, whose title still shows one
      // result.
      canvas.commandAction(Commands.instance.backCommandAlt, canvas);
      assertEquals("1 results", Harness.waitForScreen(List.class).getTitle());

      // Map only: the map opens on the first result, and Back on it lists the results.
      canvas.commandAction(Commands.instance.searchBCommand, canvas);
      Harness.waitForScreen(Form.class);
      // With map-only set, the search goes straight to the canvas on the first result instead of a
      // list.
      assertSame(canvas, search("hotel", "galati", true));
      assertEquals(45.4353, canvas.map.getCenter().lat, 1e-6);
      assertEquals(14, canvas.map.getZoom());
      canvas.commandAction(Commands.instance.backCommandAlt, canvas);
      list = (List) Harness.waitForScreen(List.class);
      assertEquals("Hotel Dunarea", list.getString(0));
      // Back on the list reached from the map returns to the canvas in start mode.
      ResultsList.getInstance().commandAction(Commands.instance.backCommand, list);
      assertSame(canvas, Harness.next(list));
      assertEquals(Boolean.TRUE, Harness.field(canvas, "startMode"));
   }
}
