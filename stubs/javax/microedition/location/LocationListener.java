/*
 * Stand-in for the JSR-179 location API, which no registry serves: a device stand-in with the
 * members that the program calls.
 */
package javax.microedition.location;

public interface LocationListener {
   void locationUpdated(LocationProvider provider, Location location);

   void providerStateChanged(LocationProvider provider, int newState);
}
