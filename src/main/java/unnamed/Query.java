package unnamed;

/**
 * A request that a Controller runs with startQuery.
 */
public interface Query {
}
