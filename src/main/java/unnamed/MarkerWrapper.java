package unnamed;

/**
 * A map marker under the key of the source entry that produced it.
 */
public final class MarkerWrapper {
   public String key;
   public MapMarker mapMarker;
}
