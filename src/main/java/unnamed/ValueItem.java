package unnamed;

/**
 * A selectable entry with an enabled flag, a label and a priority.
 */
public interface ValueItem {
	/**
	 * @return True if the item is enabled.
	 */
	public abstract boolean isEnabled();

	/**
	 * @return The item's label.
	 */
	public abstract String getLabel();

	/**
	 * @return The item's priority.
	 */
	public abstract int getPriority();
}
