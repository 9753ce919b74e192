/*
 * Callback that reads data from a stream into a Model and a ByteStore.
 */
package unnamed;

import java.io.InputStream;

public interface DataLoadListener {
    void load(InputStream input, Model model, ByteStore store);
}
