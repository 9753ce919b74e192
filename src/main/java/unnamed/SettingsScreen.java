package unnamed;

/**
 * Edits the settings.
 */
public final class SettingsScreen {
   public final void show() {
   }
}
