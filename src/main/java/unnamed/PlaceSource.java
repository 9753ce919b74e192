package unnamed;

/**
 * The tile byte caches, asked in order.
 */
public final class PlaceSource {
   public final ByteStore[] stores;

   public PlaceSource(ByteStore[] stores) {
      this.stores = stores;
   }

   /**
    * The bytes from the first store that has them, or null.
    */
   public final byte[] get(String key) {
      for (int i = 0; i < stores.length; i++) {
         byte[] data = stores[i].get(key);
         if (data != null) {
            return data;
         }
      }
      return null;
   }

   public final void put(String key, byte[] data) {
      for (int i = 0; i < stores.length; i++) {
         stores[i].put(key, data, 1);
      }
   }
}
