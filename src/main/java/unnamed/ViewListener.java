/*
 * Callbacks a view receives: activation, a resulting Coordinate, and enabling or disabling.
 */
package unnamed;

public interface ViewListener {
    void activate();

    void setResult(Coordinate coord);

    void setEnabled(boolean enabled);
}
