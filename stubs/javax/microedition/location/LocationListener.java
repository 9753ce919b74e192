/*
 * Device stand-in for the JSR-179 location API, which no registry serves, with the members that
 * the program calls. Its provider (see LocationProvider) hands fixes from a text file.
 */
package javax.microedition.location;

public interface LocationListener {
   void locationUpdated(LocationProvider provider, Location location);

   void providerStateChanged(LocationProvider provider, int newState);
}
