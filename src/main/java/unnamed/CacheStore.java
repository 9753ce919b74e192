package unnamed;

/**
 * A byte cache kept in a record store.
 */
public final class CacheStore implements ByteStore {
   public CacheStore(String name, int maxSize, int maxRecords) {
   }
}
