package unnamed;

/**
 * Gives the address of a map tile.
 */
public interface UrlBuilder {
   String tileUrl(int x, int y, int zoom);
}
