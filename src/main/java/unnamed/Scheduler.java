package unnamed;

/**
 * Runs a coordinator's pending source tasks.
 */
public interface Scheduler {
   void schedule(SourceCoordinator coordinator);
}
