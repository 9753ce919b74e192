package unnamed;

/**
 * A point in world pixels at one zoom level.
 */
public final class Position {
   public final int x;
   public final int y;
   public final int zoom;

   public Position(int x, int y, int zoom) {
      this.x = x;
      this.y = y;
      this.zoom = zoom;
   }

   /**
    * Distance in pixels, along the axes, from other to this position; nearer ranks lower.
    */
   public final int getRankFrom(Position other) {
      return Math.abs(x - other.x) + Math.abs(y - other.y);
   }

   public final int getRank(Position other) {
      return other.getRankFrom(this);
   }

   /**
    * Straight distance in pixels to (px, py), rounded down.
    */
   public final int distanceTo(int px, int py) {
      double dx = x - px;
      double dy = y - py;
      return (int) Math.sqrt(dx * dx + dy * dy);
   }
}
