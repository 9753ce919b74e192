/*
 * Draws a small plus-shaped marker in a fixed color and reports a screen's center point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CrossHair {
    private final int color;

    public CrossHair(int color) {
        this.color = color;
    }

    public final void draw(Graphics graphics, int x, int y) {
        // The clip covers x-5 to x+4 and y-5 to y+4, so the line ends at x+5 and y+5 fall just
        // outside it.
        graphics.setClip(x - 5, y - 5, 10, 10);
        graphics.setColor(this.color);
        graphics.drawLine(x - 5, y, x + 5, y);
        graphics.drawLine(x, y - 5, x, y + 5);
    }

    public final GeoPoint midpoint(int width, int height) {
        // Integer halves: a 241 by 320 screen gives (120, 160).
        return new GeoPoint(width / 2, height / 2);
    }
}
