/*
 * Converts between pixel positions and longitude/latitude in millionths of a degree with
 * ellipsoidal Mercator formulas, using the eccentricity taken at construction. Both directions
 * scale by a power of two built from zoom and the tile size exponent.
 */
package unnamed;

/**
 * Abstract MercatorMapSource with math implementation
 */
public abstract class MercatorMapSource extends MapSource {
  private final double eccentricity;

  public MercatorMapSource(Ellipsoid ellipsoid, String name, int minZoom, int maxZoom, int tileSize) {
    super(name, minZoom, maxZoom, tileSize);
    this.eccentricity = ellipsoid.eccentricity;
  }

  public final GeoPoint pixelToGeo(Position p) {
    int sizeDegree = BitUtil.log2(getTileSize());
    int zoom = p.zoom + sizeDegree - 1;
    // Precedence makes this 1 << (zoom + 1), the world width in pixels at p.zoom.
    int worldWidth = 1 << zoom + 1;
     
    // Masking wraps x into the world; x at half the width gives longitude 0.
    int lon = (int)(180e6 * ((double) (p.x & worldWidth - 1) / (1 << zoom) - 1d));
    double relY = (double) p.y / (1 << zoom) - 1;
    double expY = MathUtil.exp(relY * Math.PI);
    // Spherical first guess; larger y gives lower latitude, so y grows southwards.
    double radians = Math.PI / 2 - 2 * MathUtil.atan(expY);
    // Iterate the latitude for the ellipsoid
    for (int i = 0; i < 4; i++) {
      double eSinLat = eccentricity * Math.sin(radians);
      radians = Math.PI / 2 - 2 * MathUtil.atan(expY * MathUtil.pow((1d - eSinLat) / (1d + eSinLat), eccentricity / 2d));
    }
    double degrees = MathUtil.toDegrees(radians);
    int lat = (int) (degrees * 1e6);
    return new GeoPoint(lon, lat);
  } // pixelToGeo

  public final Position geoToPixel(GeoPoint g, int zoom) {
    int sizeDegree = BitUtil.log2(getTileSize());
    int shift = zoom + sizeDegree - 1;
    int lon = g.lon;
    int lat = g.lat;
    
    int x = (int) ((lon / 180e6 + 1d) * (1 << shift));
    // Clamps latitude to 80 degrees south through 84 degrees north before projecting.
    if (lat > 84000000) {
      lat = 84000000;
    }
    if (lat < -80000000) {
      lat = -80000000;
    }
    double radians = -lat;
    radians /= 1e6;
    radians = MathUtil.toRadians(radians);
    double s = Math.sin(radians);
    double eSinLat = eccentricity * s;
    double b = MathUtil.log(Math.tan(Math.PI / 4d + radians / 2d) * MathUtil.pow((1 - eSinLat) / (1 + eSinLat), eccentricity / 2d));
    int y = (int) ((1 + b / Math.PI) * (1 << shift));
    return new Position(x & (1 << zoom + sizeDegree) - 1, y, zoom);
  }
} // class MercatorMapSource
