/*
 * Lays out labeled icons in a grid of equal cells, paints them, and moves a selection index by
 * keys or by touch. setSize chooses the column count from the item count and the area's shape,
 * then derives rows. Painting, key moves and selectAt all map between an index and its row and
 * column using these same values. The last row may be only partly filled.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconGrid {
   private final int count;
   private int columns;
   private int rows;
   private Theme style;
   private int width;
   private int height;
   public int selected;
   private Image[] icons;
   public String[] labels;

   public IconGrid(String[] labels, Image[] icons, int width, int height) {
      this(labels, icons);
      this.setSize(width, height);
   }

    private IconGrid(String[] labels, Image[] icons) {
      this.labels = labels;
      this.icons = icons;
      // count is fixed from labels; icons is indexed with the same index when painting, so it
      // needs at least count entries.
      this.count = labels.length;
      this.selected = 0;
      this.rows = 1;
      this.columns = this.count;
      this.style = new Theme();
   }

   public final void setSize(int newWidth, int newHeight) {
      if (!this.sizeChanged(newWidth, newHeight)) {
    	  return;
      }

      this.width = newWidth;
      this.height = newHeight;
      if (this.count == 1) {
         this.columns = 1;
      } else if ((this.count > 8 || newHeight <= newWidth) && (this.count > 4 || newWidth < newHeight)) {
         if (newHeight > newWidth || this.count <= 9 && newWidth >= newHeight) {
            this.columns = 3;
         } else {
            this.columns = 4;
         }
      } else {
         this.columns = 2;
      }

      // Ceiling division: 7 items in 3 columns give 6/3 + 1 = 3 rows.
      this.rows = (this.count - 1) / this.columns + 1;
   }

   public final void paintGrid(Graphics g, int x, int y) {
        if (width != 0 && this.height != 0) {
            // This is the number of cells in the last row, the count minus the full rows above: 7
            // - 3*2 = 1. Vertical separators span every column above the last row, but within it
            // they run only between its filled cells.
            int lastRowColumns = columns - (columns * rows) + count;
            Font font = style.font;
            g.setClip(x, y, width, this.height);
            g.setColor(style.backColor);
            g.fillRect(x, y, width, this.height);
            g.setColor(style.borderColor);
            int line;
            int lastRowTop;
            for(line = 1; line < rows; ++line) {
                g.drawLine(x, y + line * this.height / rows, x + width - 1, y + line * this.height / rows);
            }

            lastRowTop = (rows - 1) * this.height / rows;

            for(line = 1; line < this.columns; ++line) {
                g.drawLine(x + line * width / columns, y, x + line * width / columns, y + lastRowTop - 1);
            }

            for(line = 1; line < lastRowColumns; ++line) {
                g.drawLine(x + line * width / columns, y + lastRowTop, x + line * width / columns, y + this.height - 1);
            }

            g.setFont(font);
            int lineHeight = font.getHeight();
            int selectionMode = style.mode;

            for(int labelIdx = 0; labelIdx < this.count; ++labelIdx) {
                boolean isSelected = labelIdx == selected;
                int row = labelIdx / columns;
                int col = labelIdx % columns;
                // Each width is the difference of two boundaries, so rounding never accumulates,
                // and any cell except column 0 starts one pixel past its separator. A width of 100
                // in 3 columns gives cells at 0 to 32, 34 to 65 and 67 to 99, with lines at 33 and
                // 66.
                int itemX = x + col * width / columns + (col == 0 ? 0 : 1);
                int itemY = y + row * this.height / rows + (row == 0 ? 0 : 1);
                int itemWidth = (col + 1) * width / columns - col * width / columns - (col == 0 ? 0 : 1);
                // The last item stretches to the grid's right edge, covering any empty cells of a
                // partly filled last row.
                if (labelIdx == this.count - 1) {
                    itemWidth = width - col * width / columns - (col == 0 ? 0 : 1);
                }

                int itemHeight = (row + 1) * this.height / rows - row * this.height / rows - (row == 0 ? 0 : 1);
                // Mode 0 fills the selected cell before its content is drawn; mode 1 draws a
                // 2-pixel frame afterwards, so the frame lies on top. Any other mode shows no
                // selection.
                if (isSelected && selectionMode == 0) {
                    g.setColor(style.selectColor);
                    g.fillRect(itemX, itemY, itemWidth, itemHeight);
                }

                String[] lines = ImageUtil.wrap(labels[labelIdx], font, itemWidth - 3 - 4, 0);
                int textHeight = lineHeight * lines.length;
                int iconWidth = icons[labelIdx].getWidth();
                int iconHeight = icons[labelIdx].getHeight();
                // Icon, a 5-pixel gap and the text block are centered together; topMargin turns
                // negative when they are taller than the cell.
                int topMargin = (itemHeight - (iconHeight + textHeight + 5)) / 2;
                g.drawImage(icons[labelIdx], itemX + (itemWidth - iconWidth) / 2, itemY + topMargin, Graphics.TOP | Graphics.LEFT);
                g.setColor(style.foreColor);
                int baselineY = itemY + topMargin + iconHeight + 5;

                for(int i = 0; i < lines.length; ++i) {
                    int w = font.stringWidth(lines[i]);
                    g.drawString(lines[i], itemX + (itemWidth - w) / 2, baselineY + i * lineHeight, Graphics.TOP | Graphics.LEFT);
                }

                if (isSelected && selectionMode == 1) {
                    g.setColor(style.selectColor);

                    for(int border = 0; border < 2; ++border) {
                        g.drawRect(itemX + border, itemY + border, itemWidth - 1 - (border << 1), itemHeight - 1 - (border << 1));
                    }
                }
            }

        }
    }

   public final void selectPrevious() {
      // Adding count - 1 rather than subtracting 1 keeps the operand non-negative, so 0 wraps to
      // count - 1.
      this.selected = (this.selected + this.count - 1) % this.count;
   }

   public final void selectNext() {
      this.selected = (this.selected + 1) % this.count;
   }

   public final void moveDown() {
      int row = this.selected / this.columns;
      int col = this.selected % this.columns;
      // From the bottom row it wraps to the top of the next column, and from the last column to
      // the first. An index past the end clamps to the last item: with 7 items in 3 columns,
      // moving down from 5 gives 8, which is clamped to 6.
      if (row == this.rows - 1) {
         row = 0;
         col = (col + 1) % this.columns;
      } else {
         ++row;
      }

      this.selected = row * this.columns + col;
      if (this.selected >= this.count) {
         this.selected = this.count - 1;
      }

   }

   public final void moveUp() {
      int row = this.selected / this.columns;
      int col = this.selected % this.columns;
      if (row == 0) {
         row = this.rows - 1;
         col = (col + this.columns - 1) % this.columns;
      } else {
         --row;
      }

      this.selected = row * this.columns + col;
      if (this.selected >= this.count) {
         this.selected = this.count - 1;
      }

   }

   public final int selectAt(int x, int y) {
      int row = -1;
      int col = -1;
      if (x >= 0 && y >= 0) {
         int index;
         // x and y are relative to the grid's top-left corner. Each loop stops at the first
         // boundary beyond the point, so a point at or past the width or height returns -1 and
         // leaves the selection unchanged.
         for(index = 0; index < this.columns && (index + 1) * this.width / this.columns <= x; ++index) {
         }

         if (index == this.columns) {
            return -1;
         }

         col = index;

         for(index = 0; index < this.rows && (index + 1) * this.height / this.rows <= y; ++index) {
         }

         if (index == this.rows) {
            return -1;
         }

         row = index;
         if (index >= 0 && col >= 0) {
            this.selected = row * this.columns + col;
            if (this.selected >= this.count) {
               this.selected = this.count - 1;
            }

            return this.selected;
         }
      }

      return -1;
   }

   private boolean sizeChanged(int newWidth, int newHeight) {
      // A zero width or height always counts as changed, so the first call, and any call after a
      // zero size, recomputes the layout.
      if (this.width != 0 && this.height != 0 && this.width == newWidth && this.height == newHeight) {
         return false;
      } else {
         return true;
      }
   }
}
