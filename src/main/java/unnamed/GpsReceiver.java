package unnamed;

/**
 * Runs the configured location source and keeps the location marker at its fixes. The one source
 * is "Internal", the location API through GpsTracker; with any other setting state is negative
 * and nothing runs. The tracker only stores each fix, so this receiver's own thread looks at its
 * position twice a second and hands each new one to MapCanvas.updateLocation.
 */
public final class GpsReceiver implements Runnable {
   public int state;
   public BaseTracker source;
   private Thread tracker;
   private boolean center;
   private boolean stopped;
   private Coordinate last;
   private MapMarker marker;

   /**
    * center makes the first fix centre the map, as pause does for the next one.
    */
   public GpsReceiver(boolean center) {
      this.center = center;
      if (!"Internal".equals(Settings.locationSource)) {
         state = -1;
         return;
      }
      source = new GpsTracker();
      tracker = new Thread(source);
      tracker.start();
      new Thread(this).start();
   }

   /**
    * Null until the first fix.
    */
   public final MapMarker currentMarker() {
      return marker;
   }

   /**
    * Forgets the last fix and asks the source for a fresh one, which centres the map.
    */
   public final synchronized void pause() {
      center = true;
      last = null;
      if (source != null) {
         source.latitude = source.longitude = -1000000000;
         ((GpsTracker) source).reset(true);
      }
   }

   public final void stop() {
      stopped = true;
      if (source != null) {
         source.stopped = true;
         ((GpsTracker) source).reset(true);
      }
   }

   /**
    * The source is available while its thread runs; it ends when the provider cannot start.
    */
   public final void run() {
      while (!stopped) {
         source.available = tracker.isAlive();
         boolean moved = false;
         boolean centre = false;
         synchronized (this) {
            Coordinate fix = source.getPosition();
            if (fix != null && (last == null || fix.lat != last.lat || fix.lon != last.lon)) {
               if (marker == null) {
                  marker = new MapMarker(0, null, new ImageSprite(MapCanvas.instance.placeImage), fix);
               }
               marker.info = last = fix;
               moved = true;
               centre = center;
               center = false;
            }
         }
         if (moved) {
            MapCanvas.instance.updateLocation(centre);
         }
         try {
            Thread.sleep(500);
         } catch (InterruptedException e) {
         }
      }
   }
}
