package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import ro.pa.PaginiAurii;

/**
 * Singleton person search dialog, the sibling of SearchForm: a name and a county, sent as a
 * &t=p search through the same RequestDispatcher.
 */
public final class ListTask implements CommandListener {
	private static final ListTask instance = new ListTask();
	private StringItem errorItem;
	private TextField nameField;
	private ChoiceGroup countyGroup;
	public Form form;

	private ListTask() {
	}

	public static ListTask getInstance() {
		return instance;
	}

	public final void show() {
		showWithMessage(null);
	}

	/**
	 * The items are created once, so the name and county survive reopening. The error item is
	 * placed above them only when there is a message.
	 */
	public final void showWithMessage(String errorMessage) {
		if (nameField == null) {
			errorItem = new StringItem(Strings.getString("pa.form.error"), null);
			nameField = new TextField(Strings.getString("pa.searchp.name"), "",
					200, TextField.ANY);
			countyGroup = new ChoiceGroup(Strings.getString("pa.searchp.county"),
					Choice.POPUP, Settings.counties, null);
		}
		errorItem.setText(errorMessage);
		form = ImageUtil.buildForm(form, Strings.getString("pa.searchp"),
				errorMessage == null ? new Item[] { nameField, countyGroup }
						: new Item[] { errorItem, nameField, countyGroup },
				new Command[] { Commands.instance.searchCommand,
						Commands.instance.cancelCommand }, this);
		Display.getDisplay(PaginiAurii.midlet).setCurrent(form);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == Commands.instance.searchCommand) {
			String county = countyGroup.getString(countyGroup.getSelectedIndex());
			MessageScreen.getInstance().showMessage(form,
					Strings.getString("pa.search.ing"),
					Strings.getString("pa.search.ing.wait"));
			RequestDispatcher.getInstance().request(1,
					"http://www.directory.example/pa/search.php?lang="
							+ Settings.getLanguageCode() + "&what="
							+ ImageUtil.urlEncode(nameField.getString())
							+ "&where="
							+ ImageUtil.urlEncode(county)
							+ "&t=p&");
		} else {
			// Cancel, like SearchForm's, returns to the map or the start menu.
			MapCanvas.instance.searchDone = false;
			Display.getDisplay(PaginiAurii.midlet).setCurrent(MapCanvas.instance);
		}
	}
}
