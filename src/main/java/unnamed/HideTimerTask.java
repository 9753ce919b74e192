package unnamed;

import java.util.TimerTask;

/**
 * Ends the monitor's pending hide once its delay has passed, unless cancel zeroed the stamp.
 */
public final class HideTimerTask extends TimerTask {
   private final MemoryMonitor monitor;

   public HideTimerTask(MemoryMonitor monitor) {
      this.monitor = monitor;
   }

   public final void run() {
      if (MemoryMonitor.getLastTime(monitor) == 0L) {
         return;
      }
      MemoryMonitor.clearPending(monitor);
      Controller listener = MemoryMonitor.getListener(monitor);
      if (listener != null) {
         listener.invalidate();
      }
   }
}
