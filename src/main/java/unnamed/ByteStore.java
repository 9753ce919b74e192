package unnamed;

/**
 * A cache of byte arrays under string keys.
 */
public interface ByteStore {
   /**
    * The bytes kept under key, or null.
    */
   byte[] get(String key);

   /**
    * Keeps data under key. fileId 1 marks data that may be kept (LruByteCache keeps odd ids only).
    */
   void put(String key, byte[] data, int fileId);
}
