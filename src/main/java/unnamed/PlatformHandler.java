package unnamed;

/**
 * The BlackBerry platform handler. Settings loads its class, bt, by name only where
 * net.rim.device.api.system.DeviceInfo exists, which this host is not.
 */
public interface PlatformHandler {
   int getConnectionIndex();

   void activate();
}
