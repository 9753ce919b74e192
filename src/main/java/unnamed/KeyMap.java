package unnamed;

/**
 * A table from key codes to map actions; ActionMap holds one.
 */
public interface KeyMap {
}
