/*
 * Stand-in for the JSR-179 location API, which no registry serves: a device stand-in with the
 * members that the program calls.
 */
package javax.microedition.location;

public class Location {
   public boolean isValid() {
      return false;
   }

   public QualifiedCoordinates getQualifiedCoordinates() {
      return null;
   }

   public float getSpeed() {
      return Float.NaN;
   }

   public float getCourse() {
      return Float.NaN;
   }

   public String getExtraInfo(String mimeType) {
      return null;
   }
}
