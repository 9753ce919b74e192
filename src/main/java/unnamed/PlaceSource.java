package unnamed;

/**
 * The tile byte caches, asked in order.
 */
public final class PlaceSource {
   public final ByteStore[] stores;

   public PlaceSource(ByteStore[] stores) {
      this.stores = stores;
   }
}
