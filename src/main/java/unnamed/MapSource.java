package unnamed;

/**
 * A tiled map: its name, zoom range and tile size in pixels.
 */
public class MapSource {
   public final String name;
   public final int minZoom;
   public final int maxZoom;
   private final int tileSize;

   public MapSource(String name, int minZoom, int maxZoom, int tileSize) {
      this.name = name;
      this.minZoom = minZoom;
      this.maxZoom = maxZoom;
      this.tileSize = tileSize;
   }

   public final int getTileSize() {
      return tileSize;
   }
}
