/*
 * Draws an image with its top-left corner at the given point and reports a fixed anchor that
 * ignores zoom. The anchor defaults to the image center, halved with integer division: a 31x20
 * image anchors at (15, 10).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite implements Sprite {
   public final Image image;
   private final int anchorX;
   private final int anchorY;

    public ImageSprite(Image img) {
      this(img, img.getWidth() / 2, img.getHeight() / 2);
   }

    public ImageSprite(Image img, int anchorX, int anchorY) {
      this.image = img;
      this.anchorX = anchorX;
      this.anchorY = anchorY;

   }

   public final int getWidth() {
      return this.image.getWidth();
   }

   public final int getHeight() {
      return this.image.getHeight();
   }

   public final int getAnchorX(int zoom) {
      return this.anchorX;
   }

   public final int getAnchorY(int zoom) {
      return this.anchorY;
   }

   public final void draw(Graphics graphics, int x, int y) {
      graphics.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
   }
}
