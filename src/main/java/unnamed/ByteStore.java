package unnamed;

/**
 * A cache of byte arrays under string keys.
 */
public interface ByteStore {
}
