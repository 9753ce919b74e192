package unnamed;

/**
 * A reference ellipsoid, given by its first eccentricity.
 */
public final class Ellipsoid {
   public static final Ellipsoid WGS84 = new Ellipsoid(0.0818191908426);
   public final double eccentricity;

   public Ellipsoid(double eccentricity) {
      this.eccentricity = eccentricity;
   }
}
