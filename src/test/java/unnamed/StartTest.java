/*
 * Checks the English start menu labels and the wrapping selection, then that Exit ends the MIDlet
 * and leaves three records in the PaginiAurii record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import ro.pa.PaginiAurii;

public class StartTest {
   @BeforeClass
   public static void start() throws Exception {
      Harness.start();
   }

   @Test
   public void startMenuShowsAndExitEndsTheMidlet() throws Exception {
      MapCanvas canvas = MapCanvas.instance;
      assertSame(canvas, Harness.current());
      IconGrid menu = (IconGrid) Harness.field(canvas, "startMenu");
      assertEquals("Search businesses", menu.labels[0]);
      assertEquals("Exit", menu.labels[5]);
      canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
      assertEquals(1, menu.selected);
      // From index 1, one press left reaches 0, and the next wraps to the last index, 5.
      canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
      canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
      assertEquals(5, menu.selected);

      canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
      // A null context means the emulator no longer holds the MIDlet.
      assertNull(MIDletBridge.getMIDletContext(PaginiAurii.instance));
      assertEquals(3, RecordStore.openRecordStore("PaginiAurii", false).getNumRecords());
   }
}
