/*
 * Device stand-in for the JSR-179 location API, which no registry serves: a fix as the stand-in
 * provider (see LocationProvider) hands it to the listener.
 */
package javax.microedition.location;

public class Location {
   private final QualifiedCoordinates coordinates;
   private final float speed;
   private final float course;

   Location(QualifiedCoordinates coordinates, float speed, float course) {
      this.coordinates = coordinates;
      this.speed = speed;
      this.course = course;
   }

   public boolean isValid() {
      return coordinates != null;
   }

   public QualifiedCoordinates getQualifiedCoordinates() {
      return coordinates;
   }

   /** Metres a second, NaN when unknown. */
   public float getSpeed() {
      return speed;
   }

   /** Degrees from true north, NaN when unknown. */
   public float getCourse() {
      return course;
   }

   /** The stand-in hands no extra information (such as NMEA sentences). */
   public String getExtraInfo(String mimeType) {
      return null;
   }
}
