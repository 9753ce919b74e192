package unnamed;

/**
 * Colour (0xAARRGGBB) and width in pixels of a drawn line.
 */
public final class LineStyle {
   public final int color;
   public final int width;

   public LineStyle(int color, int width) {
      this.color = color;
      this.width = width;
   }
}
