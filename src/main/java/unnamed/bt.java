package unnamed;

/**
 * The BlackBerry platform handler. Settings loads it by name only where
 * net.rim.device.api.system.DeviceInfo exists, which this host is not.
 */
public interface bt {
   int getConnectionIndex();

   void activate();
}
