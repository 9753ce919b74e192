package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import ro.pa.PaginiAurii;

/**
 * Edits the location source, the connection and the language. OK saves them and reloads the
 * strings, Cancel leaves them; both return to the screen that was current when shown.
 */
public final class SettingsScreen implements CommandListener {
   private static final String[] locales = { "en_us", "ro_ro" };
   private static final String[] languages = { "English", "Romana" };
   private String[] sources;
   private ChoiceGroup sourceGroup, connectionGroup, languageGroup;
   private TextField paramsField;
   private Displayable previous;

   public final void show() {
      previous = Display.getDisplay(PaginiAurii.midlet).getCurrent();
      String none = Strings.get("pa.settings.none");
      // "" is no location source; "Internal" is offered only where the location API is present.
      sources = Settings.hasLocationApi ? new String[] { "", "Internal" } : new String[] { "" };
      sourceGroup = new ChoiceGroup(Strings.get("pa.settings.location"), ChoiceGroup.EXCLUSIVE,
         Settings.hasLocationApi ? new String[] { none, Strings.get("pa.settings.internal") }
            : new String[] { none }, null);
      select(sourceGroup, sources, Settings.locationSource);
      // The entries are shown as the suffixes themselves, except the empty first and "Custom" last.
      int custom = Settings.connectionTypes.length - 1;
      String[] names = new String[custom + 1];
      System.arraycopy(Settings.connectionTypes, 0, names, 0, custom);
      names[0] = none;
      names[custom] = Strings.get("pa.settings.custom");
      connectionGroup = new ChoiceGroup(Strings.get("pa.settings.connection"), ChoiceGroup.EXCLUSIVE,
         names, null);
      // Parameters that match no entry are custom ones.
      connectionGroup.setSelectedIndex(custom, true);
      select(connectionGroup, Settings.connectionTypes, Settings.connectionParams);
      paramsField = new TextField(Strings.get("pa.settings.params"), Settings.connectionParams, 200,
         TextField.ANY);
      languageGroup = new ChoiceGroup(Strings.get("pa.settings.language"), ChoiceGroup.EXCLUSIVE,
         languages, null);
      select(languageGroup, locales, Settings.locale);
      Display.getDisplay(PaginiAurii.midlet).setCurrent(ImageUtil.createForm(null,
         Strings.get("pa.command.settings"),
         new Item[] { sourceGroup, connectionGroup, paramsField, languageGroup },
         new Command[] { Commands.instance.okCommand, Commands.instance.cancelCommand }, this));
   }

   /**
    * Selects the entry whose value equals value; with none, the group keeps its selection.
    */
   private static void select(ChoiceGroup group, String[] values, String value) {
      for (int i = 0; i < values.length; i++) {
         if (values[i].equals(value)) {
            group.setSelectedIndex(i, true);
         }
      }
   }

   /**
    * The Custom entry takes the typed parameters, any other entry its own suffix.
    */
   public final void commandAction(Command c, Displayable d) {
      if (c == Commands.instance.okCommand) {
         Settings.locationSource = sources[sourceGroup.getSelectedIndex()];
         int i = connectionGroup.getSelectedIndex();
         Settings.connectionParams = i == Settings.connectionTypes.length - 1
            ? paramsField.getString() : Settings.connectionTypes[i];
         Settings.locale = locales[languageGroup.getSelectedIndex()];
         Settings.save();
         Strings.load();
         MapCanvas.instance.resetSearch();
      }
      Display.getDisplay(PaginiAurii.midlet).setCurrent(previous);
   }
}
