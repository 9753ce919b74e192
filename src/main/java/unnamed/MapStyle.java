package unnamed;

/**
 * Colours of the map view: the ground where no tile is shown yet and the centre cross.
 */
public final class MapStyle {
   public static final MapStyle defaultStyle = new MapStyle(0xe0e0e0, 0xcc0000);
   public final int background;
   public final int cross;

   public MapStyle(int background, int cross) {
      this.background = background;
      this.cross = cross;
   }
}
