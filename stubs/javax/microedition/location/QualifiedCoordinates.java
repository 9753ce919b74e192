/*
 * Device stand-in for the JSR-179 location API, which no registry serves, with the members that
 * the program calls. Its provider (see LocationProvider) hands fixes from a text file.
 */
package javax.microedition.location;

public class QualifiedCoordinates {
   private final double latitude;
   private final double longitude;
   private final float altitude;

   public QualifiedCoordinates(double latitude, double longitude, float altitude) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.altitude = altitude;
   }

   public double getLatitude() {
      return latitude;
   }

   public double getLongitude() {
      return longitude;
   }

   public float getAltitude() {
      return altitude;
   }
}
