package unnamed;

/**
 * Runs the map's tile tasks on a thread of its own, from start() until stop().
 */
public final class WorkerThread implements Runnable {
   private volatile boolean stopped;

   public final void start() {
      new Thread(this).start();
   }

   public final void run() {
   }

   public final synchronized void stop() {
      stopped = true;
      notify();
   }
}
