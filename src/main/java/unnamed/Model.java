package unnamed;

/**
 * Loaded data whose size a MemoryMonitor watches.
 */
public interface Model {
   void setMonitor(MemoryMonitor monitor);

   int getByteCount();
}
