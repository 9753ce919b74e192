/*
 * Holds app-wide settings as static fields and persists them in a record store as three records.
 * init probes the runtime for optional platform classes, comm ports and the location API. When a
 * platform handler exists, init picks connectionParams from the handler's index into
 * connectionTypes. load reads the records back, while save first asks the map canvas to store its
 * current location and then rewrites the store from scratch.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Settings {
	public static final String[] counties = { "Bucuresti", "Alba", "Arad",
			"Arges", "Bacau", "Bihor", "Bistrita-Nasaud", "Botosani", "Brasov",
			"Braila", "Buzau", "Caras-Severin", "Calarasi", "Cluj",
			"Constanta", "Covasna", "Dimbovita", "Dolj", "Galati", "Giurgiu",
			"Gorj", "Harghita", "Hunedoara", "Ialomita", "Iasi", "Ilfov",
			"Maramures", "Mehedinti", "Mures", "Neamt", "Olt", "Prahova",
			"Satu-Mare", "Salaj", "Sibiu", "Suceava", "Teleorman", "Timis",
			"Tulcea", "Vaslui", "Valcea", "Vrancea" };
	public static boolean gpsEnabled = true, followLocation = false;
	public static String locationSource = "";
	public static boolean hasLocationApi;
	public static String[] commPorts;
	private static int recordVersion;
	/**
	 * These are the default map centre and zoom, kept when nothing has been saved or when loading
	 * fails before these fields are read.
	 */
	public static double centerLon = 26.097879, centerLat = 44.447926;
	public static int zoomLevel = 7;
	public static String locale = "en_us";
	/**
	 * Each entry is a suffix appended to connection URLs, the way NetworkChecker appends
	 * connectionParams; index 0 adds nothing.
	 */
	public static final String[] connectionTypes = { "",
			";deviceside=false", ";deviceside=false;ConnectionType=mds-public",
			";deviceside=true", ";deviceside=true;interface=wifi",
			";WapGatewayAPN=proxy;WapGatewayIP=10.250.250.250", "Custom" };
	public static String connectionParams = "";
	public static boolean hasDeviceInfo, hasNokiaControl;
	public static PlatformHandler platformHandler;
	public static boolean useConnection = true;

	public static void init() {
		detectPlatform();
		// Without a platform handler, connectionParams keeps its current value, which is empty by
		// default.
		if (platformHandler != null)
			connectionParams = connectionTypes[platformHandler
					.getConnectionIndex()];
	}

	private static void detectPlatform() {
		try {
			// Each probe only records whether the class can be loaded; the Exception catch covers
			// ClassNotFoundException.
			Class.forName("net.rim.device.api.system.DeviceInfo");
			hasDeviceInfo = true;
		} catch (Exception e) {
			hasDeviceInfo = false;
		}
		try {
			Class.forName("com.nokia.mid.ui.DeviceControl");
			hasNokiaControl = true;
		} catch (Exception e) {
			hasNokiaControl = false;
		}
		platformHandler = null;
		if (hasDeviceInfo) {
			try {
				// The handler is built by reflection, and only when the device class was found. If
				// that fails, a fatal error is logged and the error form is shown.
				platformHandler = (PlatformHandler) Class.forName("bt")
						.newInstance();
			} catch (Exception e) {
				 AppLog
						.fatal(e, true,
								"Can't instantiate platform handler");
			}
		}
		String s;
		// commPorts holds "Custom" at index 0, followed by each listed port trimmed. For example,
		// "COM0, COM1" gives {Custom, COM0, COM1}. Without the property, the array is empty.
		if ((s = System.getProperty("microedition.commports")) != null) {
			String[] sa = ImageUtil.split(s, ',');
			commPorts = new String[sa.length + 1];
			commPorts[0] = "Custom";
			for (int i = 0; i < sa.length; i++)
				commPorts[i + 1] = sa[i].trim();
		} else {
			commPorts = new String[0];
		}
		try {
			Class.forName("javax.bluetooth.LocalDevice");
		} catch (Throwable e) {
			// Bluetooth not supported
		}
		// The location API counts as present only when the property is non-empty and the Location
		// class also loads.
		hasLocationApi = (s = System.getProperty("microedition.location.version")) != null
				&& s.length() > 0;
		if (hasLocationApi) {
			try {
				Class.forName("javax.microedition.location.Location");
			} catch (Throwable e) {
				hasLocationApi = false;
			}
		}
		if (hasLocationApi)
			locationSource = "Internal";
	}

	private static void deleteStore() {
		try {
			RecordStore
					.deleteRecordStore("PaginiAurii");
		} catch (RecordStoreNotFoundException e) {
			// nothing to delete
		} catch (Exception e) {
			 AppLog.fatal(e,
					false, "Error deleting record store");
		}
	}

	private static RecordStore openStore() {
		RecordStore rs = null;
		try {
			// Passing true creates the store if it is absent. If opening fails, rs stays null and
			// a fatal error is shown.
			rs = RecordStore
					.openRecordStore("PaginiAurii", true);
		} catch (RecordStoreException e) {
			 AppLog
					.fatal(e, true, "Error opening record store");
		}
		return rs;
	}

	private static void closeStore(RecordStore rs) {
		try {
			if (rs != null) {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Record 1 holds the version. Record 2 holds the location source, GPS and follow flags,
	 * longitude, latitude and zoom. Record 3 holds the connection flag, params and locale, and is
	 * read only from version 2 on. Any exception stops reading, keeps the values already read and
	 * logs a non-fatal error.
	 */
	public static void load() {
		RecordStore rs = openStore();
		DataInputStream in = null;
		try {
			try {
				byte[] data = rs.getRecord(1);
				in = new DataInputStream(
						new ByteArrayInputStream(data));
				recordVersion = in.readInt();
			} finally {
				if (in != null)
					in.close();
			}
			try {
				byte[] data = rs.getRecord(2);
				in = new DataInputStream(
						new ByteArrayInputStream(data));
				locationSource = in.readUTF();
				gpsEnabled = in.readBoolean();
				followLocation = in.readBoolean();
				centerLon = in.readDouble();
				centerLat = in.readDouble();
				zoomLevel = in.readInt();
			} finally {
				if (in != null)
					in.close();
			}
			try {
				if (recordVersion >= 2) {
					byte[] data = rs.getRecord(3);
					in = new DataInputStream(
							new ByteArrayInputStream(data));
					useConnection = in.readBoolean();
					connectionParams = in.readUTF();
					locale = in.readUTF();
				}
			} finally {
				if (in != null)
					in.close();
				// This runs even when reading record 3 fails, so connectionParams does not end up
				// null after load.
				if (connectionParams == null)
					connectionParams = "";
			}
		} catch (Exception e) {
			 AppLog.fatal(e, false, "Error loading settings");
		}
		// The store is closed outside the try, so this also runs after a logged failure. rs may be
		// null if opening failed, and closeStore checks for that.
		closeStore(rs);
	}

	public static void save() {
		if (MapCanvas.instance != null)
			MapCanvas.instance.saveLocation();
		// Deleting the store first means records are added to a fresh store in the order 1, 2, 3,
		// so the addRecord fallback in writeRecord produces the matching record IDs.
		deleteStore();
		DataOutputStream out = null;
		RecordStore rs = openStore();
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			(out = new DataOutputStream(bo)).writeInt(2); // record version
			writeRecord(rs, out, bo, 1);
			out.writeUTF(locationSource);
			out.writeBoolean(gpsEnabled);
			out.writeBoolean(followLocation);
			out.writeDouble(centerLon);
			out.writeDouble(centerLat);
			out.writeInt(zoomLevel);
			// writeRecord resets bo each time, so each record holds only the fields written since
			// the previous call.
			writeRecord(rs, out, bo, 2);
			out.writeBoolean(useConnection);
			out.writeUTF(connectionParams);
			out.writeUTF(locale);
			writeRecord(rs, out, bo, 3);
		} catch (Exception e) {
			 AppLog.fatal(e, false, "Error saving settings");
		}
		closeStore(rs);
	}

	private static void writeRecord(RecordStore rs, DataOutputStream out,
			ByteArrayOutputStream bo, int index) throws RecordStoreException,
			IOException {
		// flush pushes any buffered bytes into bo before the array is taken. A missing record ID
		// makes setRecord throw InvalidRecordIDException, and addRecord then appends the data
		// instead.
		out.flush();
		byte[] data = bo.toByteArray();
		try {
			rs.setRecord(index, data, 0, data.length);
		} catch (InvalidRecordIDException e) {
			rs.addRecord(data, 0, data.length);
		}
		bo.reset();
	}

	public static String getLanguageCode() {
		// Takes the first two characters of the locale, so "en_us" gives "en".
		return locale.substring(0, 2);
	}
}
