package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tile map: a centre and zoom over the map source's tiles, drawn in a viewport with the place
 * markers and the centre cross on top. Keys and drags move the centre; tiles not yet held are
 * handed to the worker, and the controller is asked to refresh when the view or a tile changes.
 */
public final class MapView implements TileManager {
   public PlaceSource placeSource;
   public int zoomLevel;
   public KeyMapper keyMapper;
   public RefreshThread controller;
   public final TileSource projection = new TileSource();
   public WorkerThread worker;

   /**
    * The first key move, in pixels; a held key doubles it up to MAX_STEP when animated.
    */
   private static final int STEP = 32;
   private static final int MAX_STEP = 128;

   private Coordinate center;
   private final Rectangle bounds;
   private Rectangle viewport;
   private TileCache tiles;
   private HttpRequest request;
   private MapStyle style;
   private CrossHair crossHair;
   private final Vector markers = new Vector();
   private boolean animated;
   private int step = STEP;
   private Position dragCenter;
   private int dragX;
   private int dragY;

   public MapView(String apiKey, String appId, String appCode, int width, int height,
         Coordinate center, int zoom) {
      this.center = center;
      zoomLevel = zoom;
      bounds = new Rectangle(0, 0, width, height);
   }

   public final void setRequestHeaders(HttpRequest template) {
      request = template;
   }

   public final void setStyle(MapStyle style) {
      this.style = style;
      crossHair = new CrossHair(style.cross);
   }

   public final void setPadding(int left, int top) {
      bounds.x = left;
      bounds.y = top;
   }

   /**
    * The map reports no results that the program reads.
    */
   public final void setResultListener(ResultListener listener) {
   }

   public final void setAnimated(boolean animated) {
      this.animated = animated;
   }

   /**
    * Creates the tile cache for the view's size.
    */
   public final void start() {
      tiles = new TileCache(tileCapacity());
   }

   /**
    * Lets the worker load tiles through the caches with the request template.
    */
   public final void startUpdates() {
      worker.source = placeSource;
      worker.request = request;
   }

   /**
    * Places the view on the screen; nothing is drawn before.
    */
   public final void resume() {
      viewport = bounds;
   }

   public final void setSize(int width, int height) {
      bounds.w = width;
      bounds.h = height;
      tiles.resize(tileCapacity());
   }

   /**
    * As many tiles as a view of this size can meet.
    */
   private int tileCapacity() {
      int shift = BitUtil.log2(projection.getTileSize());
      return ((bounds.w >> shift) + 2) * ((bounds.h >> shift) + 2);
   }

   public final Rectangle getViewport() {
      return viewport;
   }

   public final void drawMap(Graphics g) {
      Rectangle v = viewport;
      if (v == null) {
         return;
      }
      Position c = centerPosition();
      GeoPoint mid = crossHair.midpoint(v.w, v.h);
      // A world pixel (x, y) is drawn at (x + dx, y + dy).
      int dx = v.x + mid.x - c.x;
      int dy = v.y + mid.y - c.y;
      g.setColor(style.background);
      g.fillRect(v.x, v.y, v.w, v.h);
      int shift = BitUtil.log2(projection.getTileSize());
      int n = 1 << zoomLevel;
      for (int ty = (v.y - dy) >> shift; ty <= (v.y + v.h - 1 - dy) >> shift; ty++) {
         for (int tx = (v.x - dx) >> shift; tx <= (v.x + v.w - 1 - dx) >> shift; tx++) {
            Image image = ty < 0 || ty >= n ? null : tile(new CacheKey(tx & n - 1, ty, zoomLevel));
            if (image != null) {
               g.drawImage(image, (tx << shift) + dx, (ty << shift) + dy, Graphics.TOP | Graphics.LEFT);
            }
         }
      }
      synchronized (markers) {
         for (int i = 0; i < markers.size(); i++) {
            MapMarker m = (MapMarker) markers.elementAt(i);
            m.select(projection, zoomLevel);
            m.draw(g, c, v.x + mid.x, v.y + mid.y, v);
         }
      }
      crossHair.draw(g, v.x + mid.x, v.y + mid.y);
   }

   /**
    * The tile's image, or null while it loads. A tile not yet held is submitted and queued.
    */
   private Image tile(CacheKey key) {
      int i = tiles.indexOf(key);
      if (i < 0) {
         TileTask task = new TileTask(this, new CacheKey[] { key }, projection);
         task.notifyOwner();
         worker.add(task);
         return null;
      }
      if (tiles.images[i] == null) {
         tiles.images[i] = tiles.entries[i].createImage();
      }
      return tiles.images[i];
   }

   /**
    * Takes the tiles into the cache, dropping those the view has left.
    */
   public final void submit(CacheKey[] keys) {
      for (int i = 0; i < keys.length; i++) {
         tiles.put(keys[i], centerPosition(), projection, bounds.w, bounds.h, false);
      }
   }

   public final void onTileLoaded() {
      refresh();
   }

   private void refresh() {
      controller.requestRefresh(true);
   }

   private Position centerPosition() {
      return projection.toScreen(center.getGeoPoint(), zoomLevel);
   }

   /**
    * Centres the map on the world pixel (x, y) at the current zoom.
    */
   private void centerAt(int x, int y) {
      GeoPoint g = projection.pixelToGeo(new Position(x, y, zoomLevel));
      centerOn(new Coordinate(g.lon / 1e6, g.lat / 1e6));
   }

   public final void setZoom(int zoom) {
      zoomLevel = Math.max(projection.minZoom, Math.min(projection.maxZoom, zoom));
      refresh();
   }

   public final int getZoom() {
      return zoomLevel;
   }

   public final void centerOn(Coordinate c) {
      center = c;
      refresh();
   }

   public final Coordinate getCenter() {
      return center;
   }

   public final void addMarker(MapMarker m) {
      markers.addElement(m);
      refresh();
   }

   public final void removeMarker(MapMarker m) {
      markers.removeElement(m);
      refresh();
   }

   public final void showLocationMarker(MapMarker m) {
      addMarker(m);
   }

   /**
    * Ends a key move: the next one starts slow again.
    */
   public final void stopMove() {
      step = STEP;
   }

   public final void repeatKey(int keyCode) {
      if (animated && step < MAX_STEP) {
         step <<= 1;
      }
      pressKey(keyCode);
   }

   /**
    * Actions 0 to 3 move the map up, down, left and right; 4 zooms in and 5 out.
    */
   public final void pressKey(int keyCode) {
      int action = keyMapper.map(keyCode);
      if (action == 4 || action == 5) {
         setZoom(action == 4 ? zoomLevel + 1 : zoomLevel - 1);
      } else if (action >= 0 && action <= 3) {
         Position c = centerPosition();
         centerAt(c.x + (action == 2 ? -step : action == 3 ? step : 0),
               c.y + (action == 0 ? -step : action == 1 ? step : 0));
      }
   }

   /**
    * A tap without a drag centres the map on the tapped point.
    */
   public final void tapAt(int x, int y) {
      Position c = centerPosition();
      GeoPoint mid = crossHair.midpoint(viewport.w, viewport.h);
      centerAt(c.x + x - viewport.x - mid.x, c.y + y - viewport.y - mid.y);
   }

   public final void startDrag(int x, int y) {
      dragCenter = centerPosition();
      dragX = x;
      dragY = y;
   }

   /**
    * The map follows the pointer: the point under it at startDrag stays under it.
    */
   public final void dragTo(int x, int y) {
      centerAt(dragCenter.x - (x - dragX), dragCenter.y - (y - dragY));
   }
}
