package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A drawable picture with an anchor point that may depend on the zoom.
 */
public interface Sprite {
   int getWidth();

   int getHeight();

   int getAnchorX(int zoom);

   int getAnchorY(int zoom);

   void draw(Graphics graphics, int x, int y);
}
