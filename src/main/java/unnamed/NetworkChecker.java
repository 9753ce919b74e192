/*
 * A one-shot Runnable that opens an HTTP connection to a fixed host with the configured connection
 * parameters, reads the length and closes everything. It then calls initialize on the map canvas
 * whether the request succeeded or failed with an IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetworkChecker implements Runnable {
	private MapCanvas callback;

	public NetworkChecker(MapCanvas callback) {
		this.callback = callback;
	}

	public final void run() {
		HttpConnection httpConn = null;
		try {
			httpConn = (HttpConnection)Connector.open(
					"http://www.appserver.example" + Settings.connectionParams);
			InputStream in = httpConn.openInputStream();
			httpConn.getLength();
			in.close();
		} catch (IOException e) {
			// the outcome of the check is ignored
		} finally {
			try {
				if (httpConn != null)
					httpConn.close();
			} catch (IOException e) {
			}
		}
		callback.initialize();
	}
}
