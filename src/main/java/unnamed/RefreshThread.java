package unnamed;

/**
 * Starts itself from the constructor. The defaults give intervalMs 2000 and extraWait 58000.
 */
public final class RefreshThread extends Thread implements ViewListener {
   private int intervalMs;
   private boolean stopped;
   private int extraWait;
   private MapCanvas canvas;
   private boolean forced;
   private long lastRun;

    public RefreshThread(MapCanvas canvas) {
      this(canvas, 2000, 60000);
   }

    private RefreshThread(MapCanvas canvas, int minInterval, int maxInterval) {
      this.intervalMs = minInterval;
      this.extraWait = maxInterval - this.intervalMs;
      this.canvas = canvas;

      this.start();
   }

   public final void setResult(Coordinate coord) {
      this.canvas.setResult(coord);
   }

   public final void activate() {
      this.requestRefresh(false);
   }

   public final void setEnabled(boolean enabled) {
      this.canvas.setEnabled(enabled);
   }

   /**
    * Each cycle first waits up to extraWait, unless a forced request is already waiting. Unless
    * forced, it then waits up to intervalMs more.
    * Being woken again during that second wait within extraWait of the last run skips the cycle,
    * so bursts of requests collapse. A forced request runs immediately.
    */
   public final void run() {
      while(!this.stopped) {
         try {
            synchronized(this) {
               if (!this.forced) {
                  this.wait(this.extraWait);
               }
            }
         } catch (InterruptedException ex) {
         }

         if (this.stopped) {
        	 return;
         }

         try {
            long currentTime;
            if (!this.forced) {
               long waitStart = System.currentTimeMillis();
               synchronized (this) {
                  this.wait(this.intervalMs);
               }

               currentTime = System.currentTimeMillis();
               boolean wokenEarly = currentTime - waitStart < this.intervalMs;
               boolean ranRecently = currentTime - this.lastRun < this.extraWait;
               if (wokenEarly && ranRecently) {
                  continue;
               }
            } else {
               currentTime = System.currentTimeMillis();
            }

            synchronized (this) {
               this.forced = false;
            }
            this.canvas.activate();
            this.lastRun = currentTime;
         } catch (InterruptedException ex) {
         }
      }

   }

   public final synchronized void requestRefresh(boolean forced) {

      this.forced = forced;
      // Seeded on the first request, so ranRecently is measured from that request.
      if (this.lastRun == 0L) {
        this.lastRun = System.currentTimeMillis();
      }

      this.notify();
   }

   public final synchronized void shutdown() {
      this.stopped = true;
      this.notify();
   }
}
