package unnamed;

import java.util.Hashtable;

/**
 * LruByteCache. Simple Least Recently Used cache.
 */
public final class LruByteCache implements ByteStore {
	/**
	 * Maps key to CacheEntry; the same entries also form a doubly linked chain from oldest to
	 * newest, which sets the eviction order.
	 */
	private final Hashtable entries;
	private final int maxSize;
	private CacheEntry newest;
	private CacheEntry oldest;
	private int totalSize;
	
	public LruByteCache(int maxSize) {
		this.maxSize = maxSize;
		this.entries = new Hashtable();
	}
	
	public final void clear() {
		// do nothing
	}
	
	public final void close() {
		// do nothing
	}
	
	/**
	 * Returns the cached bytes or null, and moves a hit to the newest end of the chain.
	 */
	public final byte[] get(String urlHash) {
		CacheEntry entry;
		if ((entry = (CacheEntry)entries.get(urlHash)) != null) {
			// Update LRU caching chain, if not already newest
			if (newest != entry) {
				if (oldest == entry) {
					// Disconnect this entry
					oldest = entry.newer;
				}
				if (entry.older != null) {
					entry.older.newer = entry.newer;
				}
				// The entry is not the newest here, so entry.newer is never null.
				entry.newer.older = entry.older;
				// Link entry as newest
				newest.newer = entry;
				entry.newer = null;
				entry.older = newest;
				newest = entry;
			}
			return entry.data;
		}
		return null;
	}
	
	/**
	 * Only odd fileId values with non-empty data are cached; other calls change nothing.
	 */
	public final void put(String url, byte[] data, int fileId) {
		if ((fileId & 1) != 1)
			return;
		if (data == null || data.length == 0) {
			return;
		}
		CacheEntry entry;
		byte[] existing;
		// get also moves an existing entry to the newest end.
		if ((existing = get(url)) != null) {
			if (existing.length != data.length) {
				// File size of cached tile has changed
				((CacheEntry)entries.get(url)).data = data;
				// E.g. cached 100 bytes, new 150 bytes: totalSize grows by 50.
				totalSize += data.length - existing.length;
			}
		} else {
			// Create the entry
			entry = new CacheEntry();
			entry.key = url;
			entry.data = data;
			
			// Link as newest
			entry.older = newest;
			entry.newer = null;
			
			if (entries.size() == 0) {
				oldest = entry;
			} else {
				newest.newer = entry;
			}
			newest = entry;
			
			// And add it, before cleaning up
			entries.put(url, entry);
			totalSize += data.length;
		}
		// Clean up
		while (totalSize > maxSize) {
			entries.remove(oldest.key);
			totalSize -= oldest.data.length;
			if (oldest.newer != null) {
				oldest.newer.older = null;
			}
			oldest = oldest.newer;
		}
	} // put
	
	public final boolean hasKey(String key) {
		return entries.containsKey(key);
	}
	
	public final boolean hasKeyWithFlags(String key, int fileId) {
		if ((fileId & 1) != 1)
			return false;
		return hasKey(key);
	}
}
