package unnamed;

/**
 * Owner of tile downloads.
 */
public interface TileManager {
   void submit(CacheKey[] tiles);

   void onTileLoaded();
}
