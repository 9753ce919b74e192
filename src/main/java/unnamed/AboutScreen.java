package unnamed;

/**
 * Shows the about text.
 */
public final class AboutScreen {
   public final void show() {
   }
}
