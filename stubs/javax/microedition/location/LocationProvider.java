/*
 * Stand-in for the JSR-179 location API, which no registry serves: a device stand-in with the
 * members that the program calls.
 */
package javax.microedition.location;

public abstract class LocationProvider {
   public static LocationProvider getInstance(Criteria criteria) throws Exception {
      return null;
   }

   public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);

   public abstract void reset();
}
