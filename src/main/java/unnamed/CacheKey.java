package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A map tile: its column, row and zoom, and its image bytes once loaded.
 */
public final class CacheKey {
   public final int x;
   public final int y;
   public final int zoom;
   private byte[][] data;

   public CacheKey(int x, int y, int zoom) {
      this.x = x;
      this.y = y;
      this.zoom = zoom;
   }

   public final void setData(byte[][] data) {
      this.data = data;
   }

   /**
    * True while the tile is at the view's zoom and meets the width x height view centred on pos.
    * Columns wrap around the world, rows do not.
    */
   public final boolean isValid(Position pos, Board board, int width, int height) {
      int size = ((MapSource) board).getTileSize();
      int world = size << zoom;
      int dx = Math.abs(x * size + size / 2 - pos.x);
      return pos.zoom == zoom && Math.min(dx, world - dx) <= width / 2 + size / 2
            && Math.abs(y * size + size / 2 - pos.y) <= height / 2 + size / 2;
   }

   public final Image createImage() {
      return data == null ? null : Image.createImage(data[0], 0, data[0].length);
   }

   public final boolean equals(Object o) {
      return o instanceof CacheKey && ((CacheKey) o).x == x && ((CacheKey) o).y == y
            && ((CacheKey) o).zoom == zoom;
   }

   public final int hashCode() {
      return (zoom * 31 + x) * 31 + y;
   }
}
