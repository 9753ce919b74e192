/*
 * Draws its items as 120 by 20 pixel rows from the top left, with the selected row shaded darker,
 * and moves that selection by key or pointer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu drawn over the map; nothing in the program opens one.
 */
public final class PopupMenu {
   private final String[] items;
   private int selected;

   public PopupMenu(String[] items) {
      this.items = items;
   }

   public final void draw(Graphics g) {
      for (int i = 0; i < items.length; i++) {
         g.setColor(i == selected ? 0xa0a0a0 : 0xd0d0d0);
         g.fillRect(0, i * 20, 120, 20);
         g.setColor(0);
         g.drawString(items[i], 2, i * 20 + 2, Graphics.TOP | Graphics.LEFT);
      }
   }

   public final void selectPrevious() {
      // Adding items.length first keeps the remainder non-negative: from 0 with 3 items it wraps
      // to 2.
      selected = (selected + items.length - 1) % items.length;
   }

   public final void selectNext() {
      selected = (selected + 1) % items.length;
   }

   public final int selectAt(int x, int y) {
      if (x < 0 || x >= 120 || y < 0 || y >= items.length * 20) {
         return -1;
      }
      // Row under y, for example y = 45 gives 2, which also becomes the selection.
      return selected = y / 20;
   }
}
