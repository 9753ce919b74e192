package unnamed;

/**
 * The screen box of a marker; the rectangle is Palette's.
 */
public final class Bounds extends Palette {
   public Bounds(int x, int y, int w, int h) {
      super(x, y, w, h);
   }
}
