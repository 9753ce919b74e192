package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The user interface texts of Settings.locale, read from the key=value file /lang/LOCALE.txt.
 * A key that the file lacks stands for itself.
 */
public final class Strings {
   private static Hashtable table;

   private Strings() {
   }

   /**
    * Reads the file of the current locale; en_us when that locale has none.
    */
   public static synchronized void load() {
      InputStream in = Strings.class.getResourceAsStream("/lang/" + Settings.locale + ".txt");
      if (in == null) {
         in = Strings.class.getResourceAsStream("/lang/en_us.txt");
      }
      Hashtable t = new Hashtable();
      try {
         InputStreamReader reader = new InputStreamReader(in, "UTF-8");
         StringBuffer text = new StringBuffer();
         int c;
         while ((c = reader.read()) != -1) {
            text.append((char) c);
         }
         reader.close();
         String[] lines = ImageUtil.split(text.toString(), '\n');
         for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0 && !lines[i].startsWith("#")) {
               t.put(lines[i].substring(0, eq).trim(),
                  ImageUtil.replace(lines[i].substring(eq + 1).trim(), "\\n", "\n"));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      table = t;
   }

   public static synchronized String get(String key) {
      if (table == null) {
         load();
      }
      String value = (String) table.get(key);
      return value == null ? key : value;
   }

   public static String getString(String key) {
      return get(key);
   }

   /**
    * The text of key with {0}, {1}, ... replaced by args.
    */
   public static String format(String key, String[] args) {
      String text = get(key);
      for (int i = 0; i < args.length; i++) {
         text = ImageUtil.replace(text, "{" + i + "}", args[i]);
      }
      return text;
   }
}
