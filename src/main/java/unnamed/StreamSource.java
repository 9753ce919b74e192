package unnamed;

import java.io.InputStream;

/**
 * An object capable of providing an
 * InputStream to read data from.
 *
 */
public interface StreamSource {
	/**
	 * Retrieve the input stream.
	 * @return The data source.
	 */
	public abstract InputStream openStream();
}
