/*
 * An Entry that also supplies a title and a subtitle string.
 */
package unnamed;

public interface Labeled extends Entry {
   String getTitle();
   String getSubtitle();
}
