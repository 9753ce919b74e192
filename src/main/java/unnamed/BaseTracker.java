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
      return Settings.tileCacheEnabled;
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
    * An NMEA sentence that came with a fix. GpsTracker has already taken the fix's position from
    * its coordinates, and nothing else in a sentence is read by the program, so none is kept.
    */
   public void processSentence(String sentence) {
   }

   public Coordinate getPosition() {
      return new Coordinate(longitude / 1e6, latitude / 1e6);
   }
}
