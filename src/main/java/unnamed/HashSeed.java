/*
 * Holds one immutable int value, with DEFAULT as a shared fixed instance.
 */
package unnamed;

public final class HashSeed {
   public static final HashSeed DEFAULT = new HashSeed(1711276287);
   public final int value;

    public HashSeed(int value) {
      this.value = value;
   }
}
