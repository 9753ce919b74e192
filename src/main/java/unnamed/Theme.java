/*
 * Holds display colours as 0xRRGGBB values, a font and a mode for MIDP screens.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * MIDP theme.
 */
public final class Theme {
  /**
   * Light grey background; border and selection share one darker grey.
   */
  public int backColor = 0xd0d0d0;
  public int foreColor = 0x000000;
  public int borderColor = 0xa0a0a0;
  public int selectColor = 0xa0a0a0;
  public Font font;

  public int mode;

  /**
   * Created MIDP theme.
   */
  public Theme() {
        // Small font
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
  }
}
