/*
 * Timer task that interrupts a DownloadThread if the thread is still working on the same target
 * object when the timer fires, and logs the time elapsed since startTime.
 */
package unnamed;

import java.util.TimerTask;

public final class ThreadTimeoutTask extends TimerTask {
    private final Object target;
    private final DownloadThread worker;
    private final long startTime;

    public ThreadTimeoutTask(Object target, DownloadThread worker, long startTime) {
        this.target = target;
        this.worker = worker;
        this.startTime = startTime;
    }

    public final void run() {
        // Identity comparison: if the worker has moved on to another target, the timeout no longer
        // applies and nothing happens.
        if (this.worker.current == this.target) {
            Log.info("TO: ineterrupt after " + (System.currentTimeMillis() - this.startTime));
            this.worker.interrupt();
        }
    }
}
