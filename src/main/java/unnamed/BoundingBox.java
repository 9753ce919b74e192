/*
 * Holds a box's minimum and maximum Coordinate corners and prints both.
 */
package unnamed;

/**
 * BoundingBox
 */
public final class BoundingBox {
  public final Coordinate min;
  public final Coordinate max;

  public BoundingBox(Coordinate min, Coordinate max) {
    this.min = min;
    this.max = max;
  }

  public final String toString() {
    // A null corner makes this throw.
    return "BBox min: " + min.toString() + " max: " + max.toString();
  }
} // class BoundingBox
