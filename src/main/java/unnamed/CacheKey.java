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

   public final boolean isValid(Position pos, Board board, int width, int height) {
      return pos.zoom == zoom;
   }

   public final Image createImage() {
      return data == null ? null : Image.createImage(data[0], 0, data[0].length);
   }
}
