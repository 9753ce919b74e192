package unnamed;

/**
 * Integer helpers: rectangle tests, parallel array sorting, bit counts.
 */
public final class BitUtil {
   private BitUtil() {
   }

   /**
    * True when two rectangles overlap. A negative width or height spans leftward or upward.
    */
   public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      if (w1 < 0) { x1 += w1; w1 = -w1; }
      if (h1 < 0) { y1 += h1; h1 = -h1; }
      if (w2 < 0) { x2 += w2; w2 = -w2; }
      if (h2 < 0) { y2 += h2; h2 = -h2; }
      return x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1;
   }

   public static Bounds union(Bounds a, Bounds b) {
      int x = Math.min(a.x, b.x);
      int y = Math.min(a.y, b.y);
      return new Bounds(x, y, Math.max(a.x + a.w, b.x + b.w) - x, Math.max(a.y + a.h, b.y + b.h) - y);
   }

   /**
    * Index of value in array, or -1.
    */
   public static int indexOf(int[] array, int value) {
      for (int i = 0; i < array.length; i++) {
         if (array[i] == value) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Sorts keys ascending and moves each value with its key.
    */
   public static void sortByKeys(int[] keys, int[] values) {
      for (int i = 1; i < keys.length; i++) {
         int key = keys[i];
         int value = values[i];
         int j = i - 1;
         for (; j >= 0 && keys[j] > key; j--) {
            keys[j + 1] = keys[j];
            values[j + 1] = values[j];
         }
         keys[j + 1] = key;
         values[j + 1] = value;
      }
   }

   public static void sort(int[] keys, int[] values) {
      sortByKeys(keys, values);
   }

   /**
    * The number after "flags=" in a URL, or 0 when it has none.
    */
   public static int parseFlags(String url) {
      int i = url.indexOf("flags=");
      if (i < 0) {
         return 0;
      }
      int end = i += 6;
      while (end < url.length() && Character.isDigit(url.charAt(end))) {
         end++;
      }
      return end > i ? Integer.parseInt(url.substring(i, end)) : 0;
   }

   /**
    * Floor of log2 of a positive value: 256 gives 8.
    */
   public static int log2(int value) {
      int n = 0;
      while ((value >>= 1) > 0) {
         n++;
      }
      return n;
   }
}
