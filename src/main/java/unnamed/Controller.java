package unnamed;

/**
 * The view side that the map's background parts report to.
 */
public abstract class Controller {
   public Position center;

   public abstract void refresh();

   public abstract void setQuery(Query query);

   public abstract void startQuery();

   public abstract void invalidate();

   public abstract void updateMarkers(MapMarker[] markers);

   public abstract void addMarkers(MapMarker[] markers, boolean replace);

   public abstract void removeMarkers(MapMarker[] markers);
}
