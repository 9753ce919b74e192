package unnamed;

/**
 * The floating point functions that the projection needs beyond CLDC's Math.
 */
public final class MathUtil {
   private MathUtil() {
   }

   public static double exp(double x) {
      return Math.exp(x);
   }

   public static double atan(double x) {
      return Math.atan(x);
   }

   public static double pow(double x, double y) {
      return Math.pow(x, y);
   }

   public static double toDegrees(double radians) {
      return Math.toDegrees(radians);
   }

   public static double toRadians(double degrees) {
      return Math.toRadians(degrees);
   }

   public static double log(double x) {
      return Math.log(x);
   }

   /**
    * Angle in radians of the vector (x, y) from the x axis; the y part comes first, as in atan2.
    */
   public static double angle(int y, int x) {
      return Math.atan2(y, x);
   }
}
