/*
 * Contract for one map layer: drawing at an offset within a viewport, selection for a board and
 * zoom, hit testing, a placement check and rank for each position, and access to its Layer model.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface MapLayer {
    void draw(Graphics graphics, Position position, int x, int y, Rectangle viewport);

    void select(Board board, int zoom);

    public boolean testHit(int x, int y, int width, int height, int zoom);

    boolean isPlaceable(Position position);

    int getRank(Position position);

    Layer getModel();
}
