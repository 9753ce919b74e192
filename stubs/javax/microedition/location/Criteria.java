/*
 * Stand-in for the JSR-179 location API, which no registry serves: a device stand-in with the
 * members that the program calls.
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
