/*
 * Builds a Place at 0,0 with two empty strings, keeping labels.
 */
package unnamed;

/**
 * LabeledItem
 */
public final class LabeledItem extends Place {
  public LabeledItem(String id, String desc, String name, String className) {
    super(id, 0d, 0d, "", "", desc, name, className);
  }
}
