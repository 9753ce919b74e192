package unnamed;

/**
 * Loads the entries of one source for a SourceCoordinator, through its resolver and scheduler.
 */
public final class SourceTask implements Task {
   private final SourceCoordinator coordinator;
   private final ValueItem source;
   private final String label;
   private final Resolver resolver;
   private final Scheduler scheduler;

   public SourceTask(SourceCoordinator coordinator, ValueItem source, String label,
         Resolver resolver, Scheduler scheduler) {
      this.coordinator = coordinator;
      this.source = source;
      this.label = label;
      this.resolver = resolver;
      this.scheduler = scheduler;
   }

   public final int getPriority() {
      return source.getPriority();
   }
}
