package unnamed;

/**
 * Runs the configured location source and keeps the location marker at its fixes.
 */
public final class GpsReceiver {
   public int state;
   public BaseTracker source;

   public GpsReceiver(boolean start) {
   }

   public final MapMarker currentMarker() {
      return null;
   }

   public final void pause() {
   }

   public final void stop() {
   }
}
