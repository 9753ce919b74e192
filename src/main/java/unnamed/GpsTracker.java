/*
 * Feeds JSR-179 location fixes into the latitude, longitude and speed fields inherited from
 * BaseTracker. startProvider registers this object as the provider's listener, and locationUpdated
 * stores each fix and wakes run. run calls waitUntilEnabled while tracking is disabled, starts the
 * provider, then takes fixes one at a time under the object lock and passes valid ones to
 * processLocation. Only the newest pending fix is kept.
 */
package unnamed;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public class GpsTracker extends BaseTracker implements LocationListener {
	private QualifiedCoordinates coordinates;
	private LocationProvider provider;
   private Criteria criteria;
   private Location lastLocation;

   public final boolean startProvider() {
      // A non-null criteria shows that setup already ran, so later calls only mark the tracker
      // active again.
      if (!super.active && this.criteria == null) {
         try {
            this.criteria = new Criteria();
            if (Settings.hasDeviceInfo) {
          	  this.criteria.setPreferredPowerConsumption(2);
          	  this.criteria.setPreferredResponseTime(16);
          	  this.criteria.setHorizontalAccuracy(100);
            } else if (Settings.hasNokiaControl) {
         	   this.criteria.setHorizontalAccuracy(500);
         	   this.criteria.setVerticalAccuracy(500);
            }
            
            this.provider = LocationProvider.getInstance(this.criteria);
            if (Settings.hasDeviceInfo) {
         	   // The arguments are interval, timeout and maximum age in seconds; -1 asks the
         	   // provider for its defaults, while the other branch asks for one second each.
         	   this.provider.setLocationListener(this, 1, -1, -1);
            } else {
         	   this.provider.setLocationListener(this, 1, 1, 1);
            }
         } catch (Exception ex) {
        	 // Returning false makes run return, which ends the tracking loop.
        	 AppLog.fatal(ex, false, "Error initializing location services");
            return false;
         }
      }

      super.active = true;
      return true;
   }

   public void locationUpdated(LocationProvider provider, Location location) {
		setLocation(location);
	} 

	public void providerStateChanged(LocationProvider provider, int newState) {
	} 

   /**
    * Synchronized because notify needs the monitor; a fix not yet read is overwritten by the newer
    * one.
    */
   private synchronized void setLocation(Location location) {
      this.lastLocation = location;
      this.notify();
   }

    public void run() {
       while (!this.stopped) {
          if (!this.isTrackingEnabled()) {
             this.waitUntilEnabled();
             continue;
          }

          if (!super.active && !this.startProvider()) {
             return;
          }

          while (super.active && !this.stopped) {
             Location location;
             synchronized (this) {
                // Waits only when no fix is pending; an interrupt or reset(true) can end the wait
                // with lastLocation still null, which the null check below skips.
                if (this.lastLocation == null) {
                   try {
                      this.wait();
                   } catch (InterruptedException e) {
                   }
                }

                location = this.lastLocation;
                this.lastLocation = null;
             }

             if (location != null && location.isValid()) {
                this.processLocation(location);
             }
          }
       }
    }

   public final void processLocation(Location location) {
      this.coordinates = location.getQualifiedCoordinates();
      // Speed in meters per second times 3600 gives meters per hour: 10 m/s becomes 36000.
      super.speed = (int)(location.getSpeed() * 3600.0F);
      if (this.coordinates != null) {
         // Degrees become integer micro-degrees, truncated toward zero: 12.5 becomes 12500000.
         super.latitude = (int)(this.coordinates.getLatitude() * 1000000.0D);
         super.longitude = (int)(this.coordinates.getLongitude() * 1000000.0D);
      }

      if(!Settings.hasDeviceInfo) {

            // Without device info, the raw NMEA text is split on '$' and each piece goes to
            // processSentence with its '$' restored.
            String extraInfo = location.getExtraInfo("application/X-jsr179-location-nmea");
            if (extraInfo != null) {
               String[] splitLines = ImageUtil.split(extraInfo, '$');

               for(int i = 0; i < splitLines.length; ++i) {
                   processSentence("$" + splitLines[i].trim());
               }

               return;
            }

      }
   }

   public final Coordinate getPosition() {
      // A latitude or longitude still equal to -1.0E9 yields null instead of a position.
      return super.latitude != -1.0E9D && super.longitude != -1.0E9D ? super.getPosition() : null;
   }

   public final synchronized void reset(boolean wake) {
      if (this.provider != null) {
         this.provider.reset();
      }

      if (wake) {
         this.notify();
      }

   }
}
