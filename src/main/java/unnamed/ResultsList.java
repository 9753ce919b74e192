/*
 * Lists the places last found by MapCanvas as a selectable list, or as a single not-found row when
 * there are none. One shared instance keeps the list between calls: forScreen sets the screen that
 * Back returns to, and show rebuilds the list from MapCanvas.instance.places. Choosing a row opens
 * DetailForm for that place, with this list as its return screen. Back goes to the map after a
 * search that started from it, and otherwise to the stored screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import ro.pa.PaginiAurii;

public final class ResultsList implements CommandListener{
    private static ResultsList instance;
    private List list;
    private Displayable returnScreen;
    /**
     * Array taken from MapCanvas by show; the selected row indexes into it, so the rows and this
     * array stay in step.
     */
    private Place[] places;

    private ResultsList() {
    }

    public static ResultsList forScreen(Displayable screen) {
        ResultsList ui = getInstance();
        ui.returnScreen = screen;
        return ui;
    }

    public static ResultsList getInstance() {
        if (instance == null) {
            instance = new ResultsList();
        }
        return instance;
    }

    public final void show() {
        this.places = MapCanvas.instance.places;

        if (this.places.length != 0) {
            String[] names = new String[this.places.length];

            for (int i = 0; i < this.places.length; i++) {
                names[i] = this.places[i].name;
            }
            Image[] icons = new Image[this.places.length];
            for (int i = 0; i < this.places.length; i++) {
                // Every row uses the same icon.
                icons[i] = Place.icon();
            }
            Command[] commands = {
                Commands.instance.backCommand
            };
            // The title is a formatted string with the result count as its only argument.
            this.list = ImageUtil.createList(this.list,
                    Strings.format(
                    "pa.result.numresults",
                    new String[]{Integer.toString(this.places.length)}),
                    names,
                    icons,
                    Commands.instance.selectCommand,
                    commands,
                    this
            );
        } else {
            // With no results the list holds one row that repeats the not-found text, with no
            // icons and no select command, and only Back.
            this.list = ImageUtil.createList(this.list,
                    Strings.get("err.notfound"),
                    new String[]{
                        Strings.get("err.notfound")
            },
                    null,
                    null,
                    new Command[]{
                Commands.instance.backCommand
            },
                    this
            );

        }
        Display.getDisplay(PaginiAurii.instance).setCurrent(this.list);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        if ((cmd == Commands.instance.selectCommand)
                || (cmd == List.SELECT_COMMAND)) {
            // Guards the empty case, where the only row is the not-found message and has no place
            // behind it.
            if (this.places.length > 0) {
                DetailForm.forScreen(this.list).show(this.places[this.list.getSelectedIndex()]);
            }
        } else if (cmd == Commands.instance.backCommand) {
            // After a search from the map, the flag is cleared and the map receives backCommandAlt
            // before it is shown again.
            if (MapCanvas.instance.searchDone) {
                MapCanvas.instance.searchDone = false;
                MapCanvas.instance.commandAction(Commands.instance.backCommandAlt, MapCanvas.instance);
                Display.getDisplay(PaginiAurii.instance).setCurrent(MapCanvas.instance);
            } else {
                Display.getDisplay(PaginiAurii.instance).setCurrent(this.returnScreen);
            }
        }
    }
}
