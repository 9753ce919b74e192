package unnamed;

/**
 * Places geographic points on the map's pixel plane.
 */
public interface Board {
   Position project(GeoPoint point, int zoom);
}
