/*
 * Stores string values under string keys in a Hashtable; putting a key again replaces its old
 * value.
 */
package unnamed;

import java.util.Hashtable;

public final class StringMap {
    private final Hashtable values = new Hashtable();

    public final void put(String key, String value) {
        this.values.put(key, value);
    }
}
