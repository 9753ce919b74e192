/*
 * Holds a longitude and latitude in degrees and converts them to the integer microdegree GeoPoint
 * used by the map code.
 */
package unnamed;

/**
 * A WGS84 position in degrees.
 */
public final class Coordinate {
   public final double lon;
   public final double lat;

   public Coordinate(double lon, double lat) {
      this.lon = lon;
      this.lat = lat;
   }

   /**
    * The same position in microdegrees.
    */
   public final GeoPoint getGeoPoint() {
      // Adding 0.5 before flooring rounds to nearest: lon 26.1000004 gives 26100000.
      return new GeoPoint((int) Math.floor(lon * 1e6 + 0.5), (int) Math.floor(lat * 1e6 + 0.5));
   }

   public final GeoPoint toGeoPoint() {
      return getGeoPoint();
   }

   public final String toString() {
      return lat + "," + lon;
   }
}
