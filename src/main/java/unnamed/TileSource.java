package unnamed;

/**
 * The map's tiles: a WGS84 Mercator source of 256-pixel tiles from the application server.
 */
public final class TileSource extends MercatorMapSource implements Board, UrlBuilder {
   public TileSource() {
      super(Ellipsoid.WGS84, "tiles", 0, 18, 256);
   }

   public final Position project(GeoPoint point, int zoom) {
      return geoToPixel(point, zoom);
   }

   public final Position toScreen(GeoPoint point, int zoom) {
      return geoToPixel(point, zoom);
   }

   public final String tileUrl(int x, int y, int zoom) {
      return "http://www.appserver.example/tiles/" + zoom + "/" + x + "/" + y + ".png";
   }
}
