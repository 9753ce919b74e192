/*
 * Finds which cell contains a point, where each cell is a rectangle of one shared size whose
 * top-left corner is stored in cells.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class HotspotMap {
    public int[][] cells;
    public Image[] frames;
    private int cellWidth;
    private int cellHeight;

    public final int indexAt(int x, int y) {
        for (int i = 0; i < this.cells.length; i++) {
            // Tests a 1 by 1 box at the point; the first matching cell wins, and -1 means none
            // matched.
            if (BitUtil.intersects(this.cells[i][0], this.cells[i][1], this.cellWidth, this.cellHeight, x, y, 1, 1)) {
                return i;
            }
        }
        return -1;
    }
}
