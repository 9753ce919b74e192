package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Shared command set, created by ensureCreated. instance stays null until that call. Second
 * constructor argument: 1 SCREEN, 2 BACK, 3 CANCEL, 7 EXIT, 8 ITEM. The third is the priority,
 * where lower values come first.
 */
public final class Commands {
   public final Command backCommand;
   public final Command backCommandAlt;

   public final Command okCommand = new Command(Strings.get("pa.command.ok"), 1, 1);
   public final Command cancelCommand;
   public final Command selectCommand = new Command(Strings.get("pa.command.select"), 1, 5);
   public final Command findMeCommand = new Command(Strings.get("pa.command.findme"), 1, 10);
   public final Command searchBCommand = new Command(Strings.get("pa.command.searchb"), 1, 11);
   public final Command searchPCommand = new Command(Strings.get("pa.command.searchp"), 1, 12);
   public final Command settingsCommand;
   public final Command aboutCommand;
   public final Command enableGpsCommand = new Command(Strings.get("pa.command.enablegps"), 1, 13);
   public final Command disableGpsCommand = new Command(Strings.get("pa.command.disablegps"), 1, 14);
   public final Command viewMapCommand = new Command(Strings.get("pa.command.viewmap"), 1, 15);
   public final Command searchCommand;
   public final Command viewOnMapCommand;
   public final Command callCommand;
   public final Command webVisitCommand;
   public final Command viewOnMapSecondaryCommand;
   public final Command callSecondaryCommand;
   public final Command webVisitSecondaryCommand;
   public final Command exitCommand;
   public static Commands instance;

   public static void ensureCreated() {
      if (instance == null) {
         instance = new Commands();
      }

   }

    private Commands() {
      this.settingsCommand = new Command(Strings.get("pa.command.settings"), 1, 20);
      this.aboutCommand = new Command(Strings.get("pa.command.about"), 1, 30);
      this.searchCommand = new Command(Strings.get("pa.command.search"), 1, 35);
      this.viewOnMapCommand = new Command(Strings.get("pa.command.viewonmap"), 1, 40);
      this.callCommand = new Command(Strings.get("pa.command.call"), 1, 41);
      this.webVisitCommand = new Command(Strings.get("pa.command.webvisit"), 1, 42);
      // Same labels as the commands above, but with ITEM type and later priorities.
      this.viewOnMapSecondaryCommand = new Command(Strings.get("pa.command.viewonmap"), 8, 43);
      this.callSecondaryCommand = new Command(Strings.get("pa.command.call"), 8, 44);
      this.webVisitSecondaryCommand = new Command(Strings.get("pa.command.webvisit"), 8, 45);
      this.cancelCommand = new Command(Strings.get("pa.command.cancel"), 3, 97);
      this.backCommand = new Command(Strings.get("pa.command.back"), 2, 98);
      // The alternate back command uses type BACK with hasDeviceInfo and SCREEN otherwise.
      // Priority 99 keeps it after backCommand.
      if (Settings.hasDeviceInfo) {
         this.backCommandAlt = new Command(Strings.get("pa.command.back"), 2, 99);
      } else {
         this.backCommandAlt = new Command(Strings.get("pa.command.back"), 1, 99);
      }

      this.exitCommand = new Command(Strings.get("pa.command.exit"), 7, 100);
   }
}
