package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The tile map.
 */
public final class MapView {
   public PlaceSource placeSource;
   public int zoomLevel;
   public KeyMapper keyMapper;
   public ViewListener controller;
   public TileSource projection;

   public MapView(String apiKey, String appId, String appCode, int width, int height,
         Coordinate center, int zoom) {
   }

   public final void setRequestHeaders(HttpRequest template) {
   }

   public final void setStyle(MapStyle style) {
   }

   public final void setPadding(int left, int top) {
   }

   public final void setResultListener(ResultListener listener) {
   }

   public final void setAnimated(boolean animated) {
   }

   public final void start() {
   }

   public final void startUpdates() {
   }

   public final void resume() {
   }

   public final void setSize(int width, int height) {
   }

   public final Object getViewport() {
      return null;
   }

   public final void drawMap(Graphics g) {
   }

   public final void setZoom(int zoom) {
   }

   public final int getZoom() {
      return zoomLevel;
   }

   public final void centerOn(Coordinate c) {
   }

   public final Coordinate getCenter() {
      return null;
   }

   public final void addMarker(MapMarker m) {
   }

   public final void removeMarker(MapMarker m) {
   }

   public final void showLocationMarker(MapMarker m) {
   }

   public final void stopMove() {
   }

   public final void repeatKey(int keyCode) {
   }

   public final void pressKey(int keyCode) {
   }

   public final void tapAt(int x, int y) {
   }

   public final void startDrag(int x, int y) {
   }

   public final void dragTo(int x, int y) {
   }
}
