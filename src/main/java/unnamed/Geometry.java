package unnamed;

/**
 * Integer plane geometry for the polygon triangulation in TileCache.
 */
public final class Geometry {
   private Geometry() {
   }

   /**
    * True when (px,py) lies inside or on the triangle a, b, c, whichever its winding.
    */
   public static boolean containsPoint(int px, int py, int ax, int ay, int bx, int by, int cx, int cy) {
      long d1 = cross(px, py, ax, ay, bx, by);
      long d2 = cross(px, py, bx, by, cx, cy);
      long d3 = cross(px, py, cx, cy, ax, ay);
      boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
      boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
      return !(negative && positive);
   }

   private static long cross(int px, int py, int ax, int ay, int bx, int by) {
      return (long) (px - bx) * (ay - by) - (long) (ax - bx) * (py - by);
   }

   public static int min(int a, int b, int c) {
      return Math.min(a, Math.min(b, c));
   }

   public static int max(int a, int b, int c) {
      return Math.max(a, Math.max(b, c));
   }

   /**
    * True when the triangle's bounding box meets the width x height screen at the origin.
    */
   public static boolean triangleOnScreen(int width, int height, int ax, int ay, int bx, int by, int cx, int cy) {
      return max(ax, bx, cx) >= 0 && max(ay, by, cy) >= 0 && min(ax, bx, cx) < width
            && min(ay, by, cy) < height;
   }
}
