package unnamed;

/**
 * A unit of background work with a priority; higher values run first.
 */
public interface Task {
   int getPriority();
}
