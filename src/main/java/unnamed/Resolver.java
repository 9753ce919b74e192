package unnamed;

/**
 * Finds the marker entry that a '#' reference names.
 */
public interface Resolver {
   MarkerWrapper resolve(String name);
}
