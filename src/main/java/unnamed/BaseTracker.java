package unnamed;

/**
 * A location source running on its own thread.
 */
public class BaseTracker {
   protected boolean active;
   protected boolean stopped;
   public boolean available;
   protected int speed;
   protected int latitude = -1000000000;
   protected int longitude = -1000000000;

   public boolean isTrackingEnabled() {
      return true;
   }

   public void waitUntilEnabled() {
   }

   public void processSentence(String sentence) {
   }

   public Coordinate getPosition() {
      return new Coordinate(longitude / 1e6, latitude / 1e6);
   }
}
