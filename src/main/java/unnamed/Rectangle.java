package unnamed;

/**
 * An integer rectangle: left, top, width and height.
 */
public class Rectangle {
   public int x;
   public int y;
   public int w;
   public int h;

   public Rectangle(int x, int y, int w, int h) {
      this.x = x;
      this.y = y;
      this.w = w;
      this.h = h;
   }
}
