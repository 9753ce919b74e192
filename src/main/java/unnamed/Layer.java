package unnamed;

/**
 * The label of a map marker, drawn with the marker's sprite.
 */
public final class Layer {
   public final String text;
   public Sprite sprite;
   private GeoPoint point;
   private boolean hit;

   public Layer(String text) {
      this.text = text;
   }

   public final boolean isHit() {
      return hit;
   }

   public final GeoPoint getPoint() {
      return point;
   }

   public final boolean equals(Object o) {
      return o instanceof Layer && text.equals(((Layer) o).text);
   }

   public final int hashCode() {
      return text.hashCode();
   }
}
