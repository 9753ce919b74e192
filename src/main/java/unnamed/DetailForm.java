/*
 * Shows one Place as a form of text items and commands, and turns the user's choice into a map
 * view, a phone call or a browser visit. One shared instance keeps its form and items between
 * calls: forScreen sets the screen that Back returns to, then show rebuilds the items and the
 * command list from the place's fields. Both commandAction methods lead to the same openMap,
 * callPhone and openWebsite helpers, whether the choice came from a form command or a hyperlink
 * item. When Settings.hasDeviceInfo is set, the hyperlink items are left out and the actions
 * appear only as form commands.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

import ro.pa.PaginiAurii;

public final class DetailForm
        implements CommandListener, ItemCommandListener {
    /**
     * Its items are created once and reused with new text on later show calls.
     */
    private static DetailForm instance;
    /**
     * Screen shown when Back is chosen; each forScreen call replaces it.
     */
    private Displayable returnScreen;
    private Form form;
    private Place place;
    private StringItem locationItem;
    private StringItem nameItem;
    private StringItem addressItem;
    private StringItem phoneItem;
    private StringItem callItem;
    private StringItem emailItem;
    private StringItem websiteItem;
    private StringItem visitItem;
    /**
     * Website and phone of the shown place, kept for the visit and call helpers.
     */
    private String website;
    private String phone;

    private DetailForm() {
    }

    /**
     * Call this before show so that Back has a screen to return to; it returns the shared
     * instance.
     */
    public static DetailForm forScreen(Displayable screen) {
        DetailForm ui = getInstance();
        ui.returnScreen = screen;
        return ui;
    }

    private static DetailForm getInstance() {
        if (instance == null) {
            instance = new DetailForm();
        }
        return instance;
    }

    public final void show(Place place) {
        this.place = place;

        Vector items = new Vector();
        Vector commands = new Vector();

        // Read before the location block because the map-command check there depends on whether a
        // phone number exists.
        this.phone = place.phone;

        if (place.hasLocation) {
            // Without device info, the map is reached through a hyperlink item.
            if (!Settings.hasDeviceInfo) {
                if (this.locationItem == null) {
                    this.locationItem = new StringItem(
                            Strings.get("pa.detail.location"),
                            Strings.get("pa.command.viewonmap"),
                            Item.HYPERLINK
                    );
                    this.locationItem.setDefaultCommand(
                            Commands.instance.viewOnMapSecondaryCommand
                    );
                    this.locationItem.setItemCommandListener(this);
                }
                items.addElement(this.locationItem);
            }

            // The form-level map command is added only when the place has no phone or device info
            // is set.
            if (this.phone.length() == 0 || Settings.hasDeviceInfo) {
                commands.addElement(Commands.instance.viewOnMapCommand);
            }
        }

        // Name
        String name = place.name;
        if (this.nameItem == null) {
            this.nameItem = new StringItem(Strings.get("pa.detail.name"), name);
        } else {
            this.nameItem.setText(name);
        }
        items.addElement(this.nameItem);

        // Address
        String address = place.street + "\n" + place.city;

        if (this.addressItem == null) {
            this.addressItem = new StringItem(Strings.get("pa.detail.address"), address);
        } else {
            this.addressItem.setText(address);
        }
        items.addElement(this.addressItem);

        // Phone
        if (this.phone.length() > 0) {
            // Each item is created on first use and only has its text updated after that.
            if (this.phoneItem == null) {
                this.phoneItem = new StringItem(Strings.get("pa.detail.phone"), this.phone);
            } else {
                this.phoneItem.setText(this.phone);
            }
            items.addElement(this.phoneItem);

            // The call hyperlink is added only without device info, while the call form command is
            // added for every place that has a phone.
            if (!Settings.hasDeviceInfo) {
                if (this.callItem == null) {
                    this.callItem = new StringItem("", Strings.get("pa.command.call"), Item.HYPERLINK);
                    this.callItem.setDefaultCommand(Commands.instance.callSecondaryCommand);
                    this.callItem.setItemCommandListener(this);
                }
                items.addElement(this.callItem);
            }

            commands.addElement(Commands.instance.callCommand);
        }

        // Email
        String email = place.email;
        // Email is only displayed; no action is offered for it.
        if (email.length() > 0) {
            if (this.emailItem == null) {
                this.emailItem = new StringItem(Strings.get("pa.detail.email"), email);
            } else {
                this.emailItem.setText(email);
            }
            items.addElement(this.emailItem);
        }

        // Website
        this.website = place.website;
        if (this.website.length() > 0) {
            if (this.websiteItem == null) {
                this.websiteItem = new StringItem(Strings.get("pa.detail.website"), this.website);
            } else {
                this.websiteItem.setText(this.website);
            }
            items.addElement(this.websiteItem);

            // As with the call hyperlink, the visit hyperlink is shown only without device info.
            if (!Settings.hasDeviceInfo) {
                if (this.visitItem == null) {
                    this.visitItem = new StringItem("", Strings.get("pa.command.webvisit"), Item.HYPERLINK);
                    this.visitItem.setDefaultCommand(Commands.instance.webVisitSecondaryCommand);
                    this.visitItem.setItemCommandListener(this);
                }
                items.addElement(this.visitItem);
            }

            // The visit command is added when no other command came before it, or always under
            // device info; for example, without device info a place with a phone already has the
            // call command, so visiting is left to the hyperlink item.
            if (commands.size() == 0 || Settings.hasDeviceInfo) {
                commands.addElement(Commands.instance.webVisitCommand);
            }
        }

        // Back is always the last command.
        commands.addElement(Commands.instance.backCommand);

        // The Vectors are copied into typed arrays for ImageUtil.createForm, which is also given
        // the previous form; its result becomes the current form.
        Item[] itemArray = new Item[items.size()];
        for (int i = 0; i < itemArray.length; i++) {
            itemArray[i] = (Item) items.elementAt(i);
        }

        Command[] commandArray = new Command[commands.size()];
        for (int i = 0; i < commandArray.length; i++) {
            commandArray[i] = (Command) commands.elementAt(i);
        }

        this.form = ImageUtil.createForm(this.form, name, itemArray, commandArray, this);
        Display.getDisplay(PaginiAurii.instance).setCurrent(this.form);
    }

    private String buildPhoneUri() {
        // keep digits only; a national number with a leading 0 gets the "+4" prefix
        StringBuffer digitsBuffer = new StringBuffer();
        char[] chars = this.phone.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                digitsBuffer.append(chars[i]);
            }
        }
        String digits = digitsBuffer.toString();

        // For example "021 123" gives the digits "021123" and, with no "+" and no "00" prefix,
        // returns "+4021123"; "+40 21" returns "+4021"; "0040 21" returns "004021" unchanged.
        if (!this.phone.startsWith("+") && !digits.startsWith("00") && digits.startsWith("0")) {
            return "+4" + digits;
        } else if (this.phone.startsWith("+")) {
            return "+" + digits;
        }
        return digits;
    }

    private void openMap() {
        MapCanvas.instance.showPlace(this.place.marker.info, 14);
        // Setting searchDone makes Back in ResultsList return to the map instead of its own stored
        // screen.
        MapCanvas.instance.searchDone = true;
        Display.getDisplay(PaginiAurii.instance).setCurrent(MapCanvas.instance);
    }

    private void callPhone() {
        try {
            String uri = "tel:" + buildPhoneUri();
            // platformRequest returns true when the MIDlet has to exit before the platform can
            // handle the request, so the app destroys itself only in that case.
            boolean requested = PaginiAurii.instance.platformRequest(uri);
            if (!requested) {
                return;
            }
            PaginiAurii.instance.destroyApp(true);
        } catch (Exception ex) {
            // The log message shows the raw phone text, not the built URI.
            AppLog.fatal(ex, false, "Error calling " + this.phone);
        }
    }

    private String buildWebUrl() {
        if (this.website.indexOf("://") < 0) {
            return "http://" + this.website;
        }
        return this.website;
    }

    private void openWebsite() {
        try {
            String url = buildWebUrl();
            boolean requested = PaginiAurii.instance.platformRequest(url);
            if (!requested) {
                return;
            }
            PaginiAurii.instance.destroyApp(true);
        } catch (Exception ex) {
            AppLog.fatal(ex, false, "Error opening " + this.website);
        }
    }

    /**
     * Commands are matched by identity against the shared Commands instance; any other command is
     * ignored.
     */
    public final void commandAction(Command cmd, Displayable displayable) {
        if (cmd == Commands.instance.viewOnMapCommand) {
            openMap();
        } else if (cmd == Commands.instance.callCommand) {
            callPhone();
        } else if (cmd == Commands.instance.webVisitCommand) {
            openWebsite();
        } else if (cmd == Commands.instance.backCommand) {
            Display.getDisplay(PaginiAurii.instance).setCurrent(this.returnScreen);
        }
    }

    /**
     * Hyperlink items use the secondary command objects but lead to the same actions; Back is not
     * handled here.
     */
    public final void commandAction(Command cmd, Item item) {
        if (cmd == Commands.instance.viewOnMapSecondaryCommand) {
            openMap();
        } else if (cmd == Commands.instance.callSecondaryCommand) {
            callPhone();
        } else if (cmd == Commands.instance.webVisitSecondaryCommand) {
            openWebsite();
        }
    }
}
