/*
 * Timer task that gives a stored Query to a Controller and then starts it; setQuery has to come
 * before startQuery so that the new query is the one that runs.
 */
package unnamed;

import java.util.TimerTask;

public final class ResultFetchTask extends TimerTask {
    private final Controller page;
    private final Query request;

    public ResultFetchTask(Controller page, Query request) {
        this.page = page;
        this.request = request;
    }

    public final void run() {
        this.page.setQuery(this.request);
        this.page.startQuery();
    }
}
