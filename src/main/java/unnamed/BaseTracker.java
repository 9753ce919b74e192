package unnamed;

/**
 * A location source running on its own thread. Coordinates are kept in millionths of a degree;
 * -1000000000 marks one that is not known yet.
 */
public abstract class BaseTracker implements Runnable {
   protected boolean active;
   protected boolean stopped;
   public boolean available;
   protected int speed;
   protected int latitude = -1000000000;
   protected int longitude = -1000000000;

   /**
    * Tracking follows the GPS on/off setting.
    */
   public boolean isTrackingEnabled() {
      return Settings.gpsEnabled;
   }

   /**
    * While tracking is disabled, waits for a notify on this tracker (a reset or a stop).
    */
   public synchronized void waitUntilEnabled() {
      if (!isTrackingEnabled() && !stopped) {
         try {
            wait();
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * Takes the position of an NMEA $GPGGA or $GPRMC sentence, and the speed of $GPRMC (knots, kept
    * as m/s times 3600 like GpsTracker's); other sentences and those without a fix change nothing.
    * "4426.2500,N" gives 44437500 and "02606.0000,W" gives -26100000.
    */
   public void processSentence(String sentence) {
      String[] f = ImageUtil.split(sentence, ',');
      int i = f[0].equals("$GPRMC") ? 3 : f[0].equals("$GPGGA") ? 2 : -1;
      if (i < 0 || f.length < i + 4 || f[i].length() == 0 || i == 3 && !f[2].equals("A")) {
         return;
      }
      try {
         latitude = microdegrees(f[i], f[i + 1].equals("S"));
         longitude = microdegrees(f[i + 2], f[i + 3].equals("W"));
         if (i == 3 && f.length > 7 && f[7].length() > 0) {
            speed = (int) (Double.parseDouble(f[7]) * 1852);
         }
      } catch (NumberFormatException e) {
      }
   }

   /**
    * NMEA's degrees and minutes, dddmm.mmmm, in millionths of a degree.
    */
   private static int microdegrees(String value, boolean negative) {
      double v = Double.parseDouble(value);
      int degrees = (int) (v / 100);
      int micro = (int) Math.floor(degrees * 1e6 + (v - degrees * 100) / 60 * 1e6 + 0.5);
      return negative ? -micro : micro;
   }

   public Coordinate getPosition() {
      return new Coordinate(longitude / 1e6, latitude / 1e6);
   }
}
