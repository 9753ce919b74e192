package unnamed;

import javax.microedition.lcdui.Form;

/**
 * The person search form.
 */
public final class ListTask {
   private static ListTask instance;
   public Form form;

   public static ListTask getInstance() {
      if (instance == null)
         instance = new ListTask();
      return instance;
   }

   public final void show() {
      showWithMessage(null);
   }

   public final void showWithMessage(String errorMessage) {
   }
}
