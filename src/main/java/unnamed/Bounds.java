package unnamed;

/**
 * The screen box of a marker.
 */
public final class Bounds extends Rectangle {
   public Bounds(int x, int y, int w, int h) {
      super(x, y, w, h);
   }
}
