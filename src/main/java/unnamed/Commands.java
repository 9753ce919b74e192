/*
 * Builds one shared set of LCDUI commands whose labels all come from Strings lookups, so every
 * screen can attach the same Command objects. Field initializers run before the constructor body,
 * so the OK, select, find-me, search, GPS and view-map commands exist before the constructor
 * creates the rest. Priorities rise from 1 for OK through the screen actions to 97 and 98 for
 * cancel and back, then 99 for the alternate back and 100 for exit.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Shared command set, created by ensureCreated. instance stays null until that call. The third
 * constructor argument is the priority, where lower values come first.
 */
public final class Commands {
   public final Command backCommand;
   public final Command backCommandAlt;

   public final Command okCommand = new Command(Strings.get("pa.command.ok"), Command.SCREEN, 1);
   public final Command cancelCommand;
   public final Command selectCommand = new Command(Strings.get("pa.command.select"), Command.SCREEN, 5);
   public final Command findMeCommand = new Command(Strings.get("pa.command.findme"), Command.SCREEN, 10);
   public final Command searchBCommand = new Command(Strings.get("pa.command.searchb"), Command.SCREEN, 11);
   public final Command searchPCommand = new Command(Strings.get("pa.command.searchp"), Command.SCREEN, 12);
   public final Command settingsCommand;
   public final Command aboutCommand;
   public final Command enableGpsCommand = new Command(Strings.get("pa.command.enablegps"), Command.SCREEN, 13);
   public final Command disableGpsCommand = new Command(Strings.get("pa.command.disablegps"), Command.SCREEN, 14);
   public final Command viewMapCommand = new Command(Strings.get("pa.command.viewmap"), Command.SCREEN, 15);
   public final Command searchCommand;
   public final Command viewOnMapCommand;
   public final Command callCommand;
   public final Command webVisitCommand;
   public final Command viewOnMapSecondaryCommand;
   public final Command callSecondaryCommand;
   public final Command webVisitSecondaryCommand;
   public final Command exitCommand;
   public static Commands instance;

   /**
    * Later calls leave the existing set in place, so each Command object keeps its identity for
    * the life of the class.
    */
   public static void ensureCreated() {
      if (instance == null) {
         instance = new Commands();
      }

   }

    private Commands() {
      this.settingsCommand = new Command(Strings.get("pa.command.settings"), Command.SCREEN, 20);
      this.aboutCommand = new Command(Strings.get("pa.command.about"), Command.SCREEN, 30);
      this.searchCommand = new Command(Strings.get("pa.command.search"), Command.SCREEN, 35);
      this.viewOnMapCommand = new Command(Strings.get("pa.command.viewonmap"), Command.SCREEN, 40);
      this.callCommand = new Command(Strings.get("pa.command.call"), Command.SCREEN, 41);
      this.webVisitCommand = new Command(Strings.get("pa.command.webvisit"), Command.SCREEN, 42);
      // These three reuse the labels of the SCREEN commands above but are distinct ITEM-type
      // objects with priorities 43 to 45, so a listener can tell them apart by identity.
      this.viewOnMapSecondaryCommand = new Command(Strings.get("pa.command.viewonmap"), Command.ITEM, 43);
      this.callSecondaryCommand = new Command(Strings.get("pa.command.call"), Command.ITEM, 44);
      this.webVisitSecondaryCommand = new Command(Strings.get("pa.command.webvisit"), Command.ITEM, 45);
      this.cancelCommand = new Command(Strings.get("pa.command.cancel"), Command.CANCEL, 97);
      this.backCommand = new Command(Strings.get("pa.command.back"), Command.BACK, 98);
      // With device info the alternate back is a second BACK command at priority 99, right after
      // backCommand at 98; without it, its type is SCREEN instead of BACK.
      if (Settings.hasDeviceInfo) {
         this.backCommandAlt = new Command(Strings.get("pa.command.back"), Command.BACK, 99);
      } else {
         this.backCommandAlt = new Command(Strings.get("pa.command.back"), Command.SCREEN, 99);
      }

      this.exitCommand = new Command(Strings.get("pa.command.exit"), Command.EXIT, 100);
   }
}
