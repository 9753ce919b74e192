/*
 * Maps integer key codes to action codes 0 to 6 using two parallel arrays, where a key and its
 * action share an index; BitUtil.sortByKeys reorders both arrays together after each new key.
 */
package unnamed;

public final class ActionMap implements KeyMap {
    private int[] keys = new int[0];
    private int[] values = new int[0];

    public final void bind(int action, int key) {
        // Only action codes 0 through 6 are accepted, so -1 can never be stored and get can use it
        // to mean "not bound".
        if ((action <= -1) || (action > 6)) {
            throw new IllegalArgumentException("Invalid action code!");
        }
        int index;
        // A new key grows both arrays by one and re-sorts them together; a key already present
        // just has its action overwritten, so each key holds at most one action.
        if ((index = BitUtil.indexOf(this.keys, key)) < 0) {
            this.keys = append(this.keys, key);
            this.values = append(this.values, action);

            BitUtil.sortByKeys(this.keys, this.values);
            return;
        }
        this.values[index] = action;
    }

    private static int[] append(int[] array, int value) {
        if (array.length == 0) {
            return new int[]{value};
        }
        int[] result = new int[array.length + 1];
        System.arraycopy(array, 0, result, 0, array.length);
        result[(result.length - 1)] = value;
        return result;
    }

    public final int get(int key) {
        // Returns -1 when nothing is bound or the key is absent.
        if (this.keys.length == 0) {
            return -1;
        }
        int index;
        if ((index = BitUtil.indexOf(this.keys, key)) < 0) {
            return -1;
        }
        return this.values[index];
    }
}
