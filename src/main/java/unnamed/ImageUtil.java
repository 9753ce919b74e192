package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.Sprite;

/**
 * Static helpers for screens, images and strings.
 */
public final class ImageUtil {
   private static final Random random = new Random();

   private ImageUtil() {
   }

   /**
    * A new form with the items and commands. The items leave the old form first, since an item
    * belongs to one form at a time.
    */
   public static Form createForm(Form form, String title, Item[] items, Command[] commands,
         CommandListener listener) {
      if (form != null) {
         form.deleteAll();
      }
      form = new Form(title);
      for (int i = 0; i < items.length; i++) {
         form.append(items[i]);
      }
      for (int i = 0; i < commands.length; i++) {
         form.addCommand(commands[i]);
      }
      form.setCommandListener(listener);
      return form;
   }

   public static Form buildForm(Form form, String title, Item[] items, Command[] commands,
         CommandListener listener) {
      return createForm(form, title, items, commands, listener);
   }

   /**
    * A new implicit list; select, when given, is the command that choosing a row fires.
    */
   public static List createList(List list, String title, String[] names, Image[] icons,
         Command select, Command[] commands, CommandListener listener) {
      list = new List(title, List.IMPLICIT, names, icons);
      if (select != null) {
         list.setSelectCommand(select);
      }
      for (int i = 0; i < commands.length; i++) {
         list.addCommand(commands[i]);
      }
      list.setCommandListener(listener);
      return list;
   }

   /**
    * Percent-encodes the UTF-8 bytes of s, except letters, digits and "-_.*"; a space becomes '+'.
    */
   public static String urlEncode(String s) {
      byte[] bytes;
      try {
         bytes = s.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         bytes = s.getBytes();
      }
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
         int c = bytes[i] & 0xff;
         if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
               || "-_.*".indexOf(c) >= 0) {
            sb.append((char) c);
         } else if (c == ' ') {
            sb.append('+');
         } else {
            sb.append('%').append("0123456789ABCDEF".charAt(c >> 4))
               .append("0123456789ABCDEF".charAt(c & 15));
         }
      }
      return sb.toString();
   }

   /**
    * The time of day as HH:MM:SS.mmm.
    */
   public static String formatTimestamp(long time) {
      Calendar c = Calendar.getInstance();
      c.setTime(new java.util.Date(time));
      int ms = (int) (time % 1000);
      return pad(c.get(Calendar.HOUR_OF_DAY), 2) + ':' + pad(c.get(Calendar.MINUTE), 2) + ':'
         + pad(c.get(Calendar.SECOND), 2) + '.' + pad(ms, 3);
   }

   private static String pad(int value, int digits) {
      String s = Integer.toString(value);
      while (s.length() < digits) {
         s = "0" + s;
      }
      return s;
   }

   /**
    * Breaks text into lines no wider than width, at spaces where it can. maxLines 0 means no limit.
    */
   public static String[] wrap(String text, Font font, int width, int maxLines) {
      Vector lines = new Vector();
      String[] words = split(text, ' ');
      String line = "";
      for (int i = 0; i < words.length; i++) {
         String next = line.length() == 0 ? words[i] : line + ' ' + words[i];
         if (line.length() > 0 && font.stringWidth(next) > width) {
            lines.addElement(line);
            line = words[i];
         } else {
            line = next;
         }
      }
      lines.addElement(line);
      if (maxLines > 0) {
         lines.setSize(Math.min(maxLines, lines.size()));
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   /**
    * All parts of s between separators, empty ones included: "a,,b" gives {"a", "", "b"}.
    */
   public static String[] split(String s, char separator) {
      Vector parts = new Vector();
      int start = 0;
      int i;
      while ((i = s.indexOf(separator, start)) >= 0) {
         parts.addElement(s.substring(start, i));
         start = i + 1;
      }
      parts.addElement(s.substring(start));
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   /**
    * A multipart boundary that does not occur in ordinary form data.
    */
   public static String createBoundary() {
      return "----------" + Long.toString(System.currentTimeMillis(), 36)
         + Integer.toString(random.nextInt() & 0x7fffffff, 36);
   }

   public static String replace(String s, String from, String to) {
      StringBuffer sb = new StringBuffer();
      int start = 0;
      int i;
      while ((i = s.indexOf(from, start)) >= 0) {
         sb.append(s.substring(start, i)).append(to);
         start = i + from.length();
      }
      return sb.append(s.substring(start)).toString();
   }

   /**
    * The lower-case host of a URL: "http://www.Example.com:80/a" gives "www.example.com".
    */
   public static String getDomain(String url) {
      int start = url.indexOf("://");
      start = start < 0 ? 0 : start + 3;
      int end = start;
      while (end < url.length() && ":/?;".indexOf(url.charAt(end)) < 0) {
         end++;
      }
      return url.substring(start, end).toLowerCase();
   }

   /**
    * Frame number frame of a row of width-wide frames, cut at top and height high.
    */
   public static Image crop(Image image, int width, int frame, int top, int height) {
      return Image.createImage(image, frame * width, top, width, height, Sprite.TRANS_NONE);
   }

   /**
    * Frame index of an image made of count equal frames side by side.
    */
   public static Image getFrame(Image image, int count, int index) {
      return crop(image, image.getWidth() / count, index, 0, image.getHeight());
   }

   public static String toText(byte[] data) throws UnsupportedEncodingException {
      return new String(data, "UTF-8");
   }

   public static GeoPoint toGeoPoint(Coordinate c) {
      return c.getGeoPoint();
   }
}
