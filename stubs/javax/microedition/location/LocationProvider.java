/*
 * Device stand-in for the JSR-179 location API, which no registry serves. Its provider reads
 * fixes from the text file named by the system property location.fixes, one a line:
 * "latitude longitude [speed course]" (degrees, m/s, degrees; blank lines and lines starting with
 * '#' are skipped). It hands the listener one fix per interval on its own thread and then keeps
 * handing the last one, as a device standing still does. No file, no fix.
 */
package javax.microedition.location;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public abstract class LocationProvider {
   public static LocationProvider getInstance(Criteria criteria) throws Exception {
      return new FileProvider(System.getProperty("location.fixes"));
   }

   public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);

   public abstract void reset();

   private static final class FileProvider extends LocationProvider implements Runnable {
      private final String file;
      private LocationListener listener;
      private int interval;
      private Thread thread;

      FileProvider(String file) {
         this.file = file;
      }

      /** A null listener ends the updates; an interval below 1 s (JSR-179's -1, default) is 1 s. */
      public synchronized void setLocationListener(LocationListener listener, int interval, int timeout,
            int maxAge) {
         this.listener = listener;
         this.interval = Math.max(interval, 1);
         if (thread == null && listener != null && file != null) {
            thread = new Thread(this, "location stand-in");
            thread.setDaemon(true);
            thread.start();
         }
      }

      /** Asks for a fresh fix: the next one is handed at once. */
      public synchronized void reset() {
         if (thread != null) {
            thread.interrupt();
         }
      }

      public void run() {
         List<Location> fixes = new ArrayList<>();
         try {
            for (String line : Files.readAllLines(Paths.get(file))) {
               line = line.trim();
               if (line.isEmpty() || line.startsWith("#")) {
                  continue;
               }
               String[] f = line.split("\\s+");
               fixes.add(new Location(
                     new QualifiedCoordinates(Double.parseDouble(f[0]), Double.parseDouble(f[1]), Float.NaN),
                     f.length > 2 ? Float.parseFloat(f[2]) : Float.NaN,
                     f.length > 3 ? Float.parseFloat(f[3]) : Float.NaN));
            }
         } catch (IOException e) {
            return;
         }
         // i stops at the last fix, which is then handed again and again.
         for (int i = 0; i < fixes.size(); i = Math.min(i + 1, fixes.size() - 1)) {
            LocationListener l;
            long wait;
            synchronized (this) {
               l = listener;
               wait = interval * 1000L;
            }
            if (l == null) {
               return;
            }
            l.locationUpdated(this, fixes.get(i));
            try {
               Thread.sleep(wait);
            } catch (InterruptedException e) {
            }
         }
      }
   }
}
