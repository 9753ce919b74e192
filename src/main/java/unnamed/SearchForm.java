/*
 * A lazily built singleton search screen. show and showWithMessage create the two text fields and
 * the map-only choice once and reuse them afterwards, putting an error item at the top only when a
 * message is given. The search command shows a waiting screen and passes the query URL to
 * RequestDispatcher as command 1. Any other command clears the canvas's searchDone flag and
 * returns to the map.
 */
package unnamed;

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

public final class SearchForm implements CommandListener {
	private static SearchForm instance;
	private StringItem errorItem;
	private TextField whatField, whereField;
	private ChoiceGroup optionsGroup;
	public volatile boolean mapOnly;
	public Form form;

	private SearchForm() {
	}

	public static SearchForm getInstance() {
		if (instance == null)
			instance = new SearchForm();
		return instance;
	}

	public final void show() {
		showWithMessage(null);
	}

	public final void showWithMessage(String errorMessage) {
		if (errorMessage != null) {
			// The error item is also created only once; later messages just replace its text. A
			// null message leaves the item off the form but keeps its old text.
			if (errorItem == null)
				errorItem = new StringItem(
						Strings.getString("pa.form.error"), errorMessage);
			else
				errorItem.setText(errorMessage);
		}
		if (whatField == null)
			whatField = new TextField(
					Strings.getString("pa.search.what"), "", 200, TextField.ANY);
		if (whereField == null)
			whereField = new TextField(
					Strings.getString("pa.search.where"), "", 200, TextField.ANY);
		if (optionsGroup == null)
			optionsGroup = new ChoiceGroup(
					Strings.getString("pa.search.options"), ChoiceGroup.MULTIPLE,
					new String[] { Strings.getString("pa.search.maponly") }, null);
		form = ImageUtil.buildForm(form, Strings
				.getString("pa.search"),
				errorMessage == null ? new Item[] { whatField, whereField,
								optionsGroup } : new Item[] { errorItem,
								whatField, whereField, optionsGroup },
				new Command[] { Commands.instance.searchCommand,
						Commands.instance.cancelCommand }, this);
		Display.getDisplay(PaginiAurii.midlet).setCurrent(
				form);
	}

	private String buildSearchUrl() {
		StringBuffer url = new StringBuffer(
				"http://www.directory.example/pa/search.php");
		url.append("?lang=");
		url.append(Settings.getLanguageCode());
		url.append("&what=");
		url.append(ImageUtil.urlEncode(whatField.getString()));
		url.append("&where=");
		url.append(ImageUtil.urlEncode(whereField.getString()));
		url.append("&t=");
		// mapOnly is set while the URL is built, so it reflects the choice made at the last
		// search. A selected box sends t=m and an unselected one sends t=n.
		mapOnly = optionsGroup.isSelected(0);
		url.append(mapOnly ? 'm' : 'n');
		url.append('&');
		return url.toString();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == Commands.instance.searchCommand) {
			MessageScreen.getInstance().showMessage(form,
					Strings.getString("pa.search.ing"),
					Strings.getString("pa.search.ing.wait"));
			RequestDispatcher.getInstance().request(
					1, buildSearchUrl());
		} else {
			MapCanvas.instance.searchDone = false;
			Display.getDisplay(PaginiAurii.midlet).setCurrent(
					MapCanvas.instance);
		}
	}
}
