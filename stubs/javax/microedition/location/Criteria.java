/*
 * Device stand-in for the JSR-179 location API, which no registry serves, with the members that
 * the program calls. Its provider (see LocationProvider) hands fixes from a text file.
 */
package javax.microedition.location;

public class Criteria {
   public void setPreferredPowerConsumption(int level) {
   }

   public void setPreferredResponseTime(int time) {
   }

   public void setHorizontalAccuracy(int accuracy) {
   }

   public void setVerticalAccuracy(int accuracy) {
   }
}
