package unnamed;

/**
 * A directory entry; Labeled adds its title and subtitle.
 */
public interface Entry {
}
