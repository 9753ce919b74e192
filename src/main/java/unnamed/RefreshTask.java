/*
 * Timer task that calls refresh on its Controller each time the timer runs it.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    private final Controller owner;

    public RefreshTask(Controller owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.refresh();
    }
}
