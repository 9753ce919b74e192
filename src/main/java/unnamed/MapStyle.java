package unnamed;

/**
 * Colours of the map view.
 */
public final class MapStyle {
   public static final MapStyle defaultStyle = new MapStyle();
}
