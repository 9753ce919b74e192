package unnamed;

/**
 * One entry of LruByteCache's chain, from oldest to newest.
 */
public final class CacheEntry {
   public CacheEntry newer;
   public CacheEntry older;
   public byte[] data;
   public String key;
}
