/*
 * Drives one run of the MIDlet through the map canvas: key and pointer events move and zoom the
 * map, then saveLocation is called and the asserts read the centre and zoom back from Settings.
 * Next it opens and leaves the help screen, goes back to the start menu, runs a business search
 * and shows a result on the map, and opens that place from its marker. Harness.start runs once per
 * class, so each step starts from the screen and state the previous step left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapTest {
   @BeforeClass
   public static void start() throws Exception {
      Harness.start();
   }

   @Test
   public void mapMovesAndItsResultMarkerOpensThePlace() throws Exception {
      final MapCanvas canvas = MapCanvas.instance;
      MapView map = canvas.map;
      // Key codes come from the canvas's own game-action mapping, so the test follows whatever
      // keys the emulated device binds.
      int right = canvas.getKeyCode(Canvas.RIGHT);
      int left = canvas.getKeyCode(Canvas.LEFT);
      int fire = canvas.getKeyCode(Canvas.FIRE);
      // The start menu selection begins at 0 (see StartTest), so two presses right and then fire
      // choose the entry at index 2. The test then expects the map to start filling its tile
      // cache.
      canvas.keyPressed(right);
      canvas.keyPressed(right);
      canvas.keyPressed(fire);
      // a tile from the server stand-in arrives
      final TileCache tiles = (TileCache) Harness.field(map, "tiles");
      // Polls until the first slot of the tile cache holds an image, which means a tile request
      // reached AppServer through the proxy properties and came back as a generated PNG.
      Harness.waitFor(() -> tiles.images[0] != null);

      // Centre and zoom are taken before any move, so the asserts below can compare against them.
      Coordinate c0 = map.getCenter();
      int zoom = map.getZoom();
      canvas.keyPressed(right);
      canvas.keyReleased(right);
      // The assert below expects exactly one zoom level more after this key.
      canvas.keyPressed(Canvas.KEY_POUND);
      int y = canvas.getHeight() / 2;
      // A 50-pixel drag upwards; the asserts expect a lower centre latitude from the drag and a
      // higher longitude from the earlier right press.
      canvas.pointerPressed(100, y);
      canvas.pointerDragged(100, y - 50);
      canvas.pointerReleased(100, y - 50);
      canvas.saveLocation();
      assertTrue(Settings.centerLon > c0.lon);
      assertTrue(Settings.centerLat < c0.lat);
      assertEquals(zoom + 1, Settings.zoomLevel);
      // a plain tap above the centre moves the map there
      Coordinate c1 = map.getCenter();
      canvas.pointerPressed(canvas.getWidth() / 2, y - 40);
      canvas.pointerReleased(canvas.getWidth() / 2, y - 40);
      // A press and release with no drag counts as a tap, so the map recentres 40 pixels above the
      // middle and the latitude grows.
      assertTrue(map.getCenter().lat > c1.lat);

      canvas.keyPressed('8');
      HelpScreen help = (HelpScreen) Harness.waitForScreen(HelpScreen.class);
      help.commandAction(Commands.instance.backCommand, help);
      assertSame(canvas, Harness.waitForScreen(MapCanvas.class));
      // After this raw key code the canvas's private startMode flag, read by reflection, must be
      // true.
      canvas.keyPressed(-8);
      assertEquals(Boolean.TRUE, Harness.field(canvas, "startMode"));

      // search businesses from the start menu
      canvas.keyPressed(left);
      canvas.keyPressed(left);
      canvas.keyPressed(fire);
      Form search = SearchForm.getInstance().form;
      ((TextField) search.get(0)).setString("hotel");
      ((TextField) search.get(1)).setString("Bucuresti");
      SearchForm.getInstance().commandAction(Commands.instance.searchCommand, search);
      List list = (List) Harness.waitForScreen(List.class);
      ResultsList.getInstance().commandAction(List.SELECT_COMMAND, list);
      // Item 0 of the detail form is the item that goes with viewOnMapSecondaryCommand.
      Item location = ((Form) Harness.waitForScreen(Form.class)).get(0);
      DetailForm.forScreen(list).commandAction(Commands.instance.viewOnMapSecondaryCommand, location);
      assertSame(canvas, Harness.waitForScreen(MapCanvas.class));
      assertEquals(44.4355, map.getCenter().lat, 1e-9);

      // fire with the marker under the centre cross opens its place
      canvas.keyPressed(fire);
      // The marker under the cross is the selected result, so its detail form has the place's name
      // as title.
      assertEquals("Hotel Capitol", Harness.waitForScreen(Form.class).getTitle());
   }
}
