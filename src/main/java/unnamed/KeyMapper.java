package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Maps the canvas's key codes to map actions through an ActionMap: 0 up, 1 down, 2 left, 3 right,
 * 4 zoom in ('#'), 5 zoom out ('*'), 6 fire.
 */
public final class KeyMapper {
   private final ActionMap actions = new ActionMap();

   public KeyMapper() {
      Canvas canvas = MapCanvas.instance;
      actions.bind(0, canvas.getKeyCode(Canvas.UP));
      actions.bind(1, canvas.getKeyCode(Canvas.DOWN));
      actions.bind(2, canvas.getKeyCode(Canvas.LEFT));
      actions.bind(3, canvas.getKeyCode(Canvas.RIGHT));
      actions.bind(4, Canvas.KEY_POUND);
      actions.bind(5, Canvas.KEY_STAR);
      actions.bind(6, canvas.getKeyCode(Canvas.FIRE));
   }

   /**
    * The action of a key code, or -1 when it has none.
    */
   public final int map(int keyCode) {
      return actions.get(keyCode);
   }

   /**
    * True for the actions that pan the map.
    */
   public static boolean isAction(int action) {
      return action >= 0 && action <= 3;
   }
}
