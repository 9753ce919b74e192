/*
 * Base thread whose synchronized begin, wakeUp and requestStop calls drive work that subclasses
 * supply through isReady, doWork and createResult. begin sets running, starts the thread unless
 * started is set, and notifies any waiter.
 */
package unnamed;

public abstract class WorkerThread2 extends Thread {
    public boolean running;
    public boolean started = false;
    public boolean stopRequested = false;

    public synchronized void begin() {
        this.running = true;
        if (!this.started) {
            this.start();
        }
        this.notify();
    }

    public final synchronized void wakeUp() {
        this.running = false;
        // doWork runs on the thread that called wakeUp while it holds this object's monitor;
        // otherwise a waiting thread is notified.
        if (this.isReady()) {
            this.doWork();
        } else {
            this.notify();
        }
    }

    public abstract boolean isReady();

    public abstract void doWork();

    public synchronized void requestStop() {
        // The stop flag is set before wakeUp, so a woken thread already sees it.
        this.stopRequested = true;
        this.wakeUp();
    }

    public abstract Coordinate createResult();
}
