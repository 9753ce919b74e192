package unnamed;

/**
 * Two ints built as one pair: longitude and latitude in microdegrees (lon, lat), which the
 * polyline bounds read as the pixel corner (x, y).
 */
public final class GeoPoint {
   public final int lon;
   public final int lat;
   public final int x;
   public final int y;

   public GeoPoint(int lon, int lat) {
      this.lon = this.x = lon;
      this.lat = this.y = lat;
   }

   public final boolean equals(Object o) {
      return o instanceof GeoPoint && ((GeoPoint) o).lon == lon && ((GeoPoint) o).lat == lat;
   }

   public final int hashCode() {
      return lon * 31 + lat;
   }
}
