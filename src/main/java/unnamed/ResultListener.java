package unnamed;

/**
 * Receives the map's results.
 */
public final class ResultListener {
}
