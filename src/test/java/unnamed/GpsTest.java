/*
 * Checks location handling end to end and in parsing. A temporary file of fixes moving east drives
 * the running program, and the first test polls the canvas, map and GPS receiver through Harness
 * until each condition holds, covering following, stopping on a pan, and toggling the marker. The
 * second test feeds NMEA sentences straight to a tracker and reads its millionth-degree results.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class GpsTest {
   @BeforeClass
   public static void start() throws Exception {
      // A fix a second from the location stand-in, 0.02 degrees east each time.
      File fixes = File.createTempFile("fixes", ".txt");
      fixes.deleteOnExit();
      FileWriter out = new FileWriter(fixes);
      for (int i = 0; i < 30; i++) {
         out.write("44.43 " + (26.10 + i * 0.02) + "\n");
      }
      out.close();
      System.setProperty("location.fixes", fixes.getPath());
      Harness.start();
   }

   private static boolean near(Coordinate a, Coordinate b) {
      // The 0.005 degree tolerance is a quarter of the 0.02 step between fixes, so two consecutive
      // fixes are never near each other.
      return a != null && b != null && Math.abs(a.lat - b.lat) < 0.005 && Math.abs(a.lon - b.lon) < 0.005;
   }

   @Test
   public void findMeCentresTheMapOnTheFixesUntilPannedAndDisableHidesTheMarker() throws Exception {
      final MapCanvas canvas = MapCanvas.instance;
      final GpsReceiver gps = (GpsReceiver) Harness.field(canvas, "gps");
      final MapView map = (MapView) Harness.field(canvas, "map");
      canvas.commandAction(Commands.instance.viewMapCommand, canvas);
      Harness.waitFor(new Harness.Condition() {
         public boolean holds() throws Exception {
            return Harness.field(canvas, "locationMarkerShown").equals(Boolean.TRUE);
         }
      });

      canvas.keyPressed('6'); // Find me
      Harness.waitFor(new Harness.Condition() {
         public boolean holds() {
            return Settings.followLocation && near(map.getCenter(), gps.currentMarker().info);
         }
      });
      final Coordinate first = map.getCenter();
      // A centre that has left the first one yet still matches the current fix shows the map
      // tracks new fixes, not only the first.
      Harness.waitFor(new Harness.Condition() {
         public boolean holds() {
            return !near(first, map.getCenter()) && near(map.getCenter(), gps.currentMarker().info);
         }
      });

      // A pan key must turn following off at once, before any further fix arrives.
      canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
      canvas.keyReleased(canvas.getKeyCode(Canvas.LEFT));
      assertFalse(Settings.followLocation);
      final Coordinate fix = gps.currentMarker().info;
      Harness.waitFor(new Harness.Condition() {
         public boolean holds() {
            return gps.currentMarker().info != fix;
         }
      });
      // The pause leaves time for a refresh to act; the centre must still be off the newer fix.
      Thread.sleep(300);
      assertFalse(near(map.getCenter(), gps.currentMarker().info));

      canvas.commandAction(Commands.instance.disableGpsCommand, canvas);
      assertFalse(Settings.gpsEnabled);
      assertTrue(Harness.field(canvas, "locationMarkerShown").equals(Boolean.FALSE));
      canvas.commandAction(Commands.instance.enableGpsCommand, canvas);
      assertTrue(Harness.field(canvas, "locationMarkerShown").equals(Boolean.TRUE));
   }

   @Test
   public void nmeaSentencesGiveTheFixWithSouthAndWestNegativeAndSkipThoseWithout() {
      GpsTracker tracker = new GpsTracker();
      // Southern 44 degrees 26.25 minutes is 44.4375 degrees, kept as millionths and negated to
      // -44437500; western 26 degrees 6 minutes gives -26100000; 10.0 knots gives 18520, 1852 per
      // knot.
      tracker.processSentence("$GPRMC,123519,A,4426.2500,S,02606.0000,W,10.0,084.4,230394,003.1,W*6A");
      assertEquals(-44437500, tracker.latitude);
      assertEquals(-26100000, tracker.longitude);
      assertEquals(18520, tracker.speed);
      // Status V marks an invalid fix and GSV carries no position, so neither changes the
      // latitude.
      tracker.processSentence("$GPRMC,123520,V,4500.0000,N,02500.0000,E,,,230394,,*6A");
      tracker.processSentence("$GPGSV,3,1,11,03,03,111,00*74");
      assertEquals(-44437500, tracker.latitude);
      // GGA has no status letter yet still sets the fix: 45 degrees 0 minutes and 25 degrees 30
      // minutes give 45000000 and 25500000.
      tracker.processSentence("$GPGGA,123521,4500.0000,N,02530.0000,E,1,08,0.9,545.4,M,46.9,M,,*47");
      assertEquals(45000000, tracker.latitude);
      assertEquals(25500000, tracker.longitude);
   }
}
