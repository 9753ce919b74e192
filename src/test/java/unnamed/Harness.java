package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

import appserver.AppServer;
import ro.pa.PaginiAurii;

/**
 * Starts the server stand-in and the MIDlet headless in this JVM (one a test class: Surefire
 * forks each class), and waits for what the screens show.
 */
public final class Harness {
   public static AppServer server;

   private Harness() {
   }

   /** Starts both and waits until the start menu is ready. */
   public static void start() throws Exception {
      server = new AppServer(0);
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
      Headless.main(new String[] { "--appclassloader", "system", "ro.pa.PaginiAurii" });
      waitFor(new Condition() {
         public boolean holds() throws Exception {
            return MapCanvas.instance != null && field(MapCanvas.instance, "ready").equals(Boolean.TRUE);
         }
      });
   }

   public static Displayable current() {
      return Display.getDisplay(PaginiAurii.instance).getCurrent();
   }

   public interface Condition {
      boolean holds() throws Exception;
   }

   /** Waits up to 15 seconds for the condition. */
   public static void waitFor(Condition c) throws Exception {
      long end = System.currentTimeMillis() + 15000;
      while (!c.holds()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
         }
         Thread.sleep(50);
      }
   }

   /** Waits until the screen of the given class is current, and returns it. */
   public static Displayable waitForScreen(final Class type) throws Exception {
      waitFor(new Condition() {
         public boolean holds() {
            return type.isInstance(current());
         }
      });
      return current();
   }

   /** A private field of the program's own, as a user sees its effect on the screen. */
   public static Object field(Object o, String name) throws Exception {
      java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
   }

   /** Waits until a screen other than old, and other than the search's wait screen, is current. */
   public static Displayable next(final Displayable old) throws Exception {
      waitFor(new Condition() {
         public boolean holds() {
            return current() != old && !"Searching".equals(current().getTitle());
         }
      });
      return current();
   }

   /** What MIDP keeps of a screen for itself: getCommandListener() or getCommands(). */
   public static Object screen(Displayable d, String getter) throws Exception {
      java.lang.reflect.Method m = Displayable.class.getDeclaredMethod(getter);
      m.setAccessible(true);
      return m.invoke(d);
   }
}
