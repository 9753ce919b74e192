/*
 * Projects a polyline of coordinates to map pixels, draws it, and tests points and rectangles
 * against it. select must run first: it projects each node through the board at a given zoom into
 * screenPoints and records their pixel bounding box. draw, testHit and isPlaceable read that data,
 * so before select they throw NullPointerException. Both hit tests first reject by bounding box,
 * then check consecutive segments.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Polyline implements MapLayer {
   private final Coordinate[] nodes;
   private final Layer parent;
   private final boolean hidden;
   public LineStyle style;
   private Position[] screenPoints;
   private GeoPoint minCorner;
   private GeoPoint maxCorner;

    public Polyline(Coordinate[] coords) {
      // The public constructor uses a fixed default LineStyle, no parent Layer, and a visible
      // line.
      this(coords, new LineStyle(-16776961, 2), false);

   }

    private Polyline(Coordinate[] coords, LineStyle style, boolean hidden) {
      this(coords, style, null, hidden);
   }

    private Polyline(Coordinate[] coords, LineStyle style, Layer layer, boolean hidden) {
      this.nodes = coords;
      this.style = style;
      this.parent = layer;

      this.hidden = hidden;
   }

   public final boolean testHit(int x, int y, int w, int h, int zoom) {
      if (!this.boundsIntersect(x, y, w, h)) {
         return false;
      } else {


         for(int index = 0; index < this.screenPoints.length - 1; ++index) {
            Position point1 = this.screenPoints[index];
            Position point2 = this.screenPoints[index + 1];
            if (point1 != null && point2 != null) {
               // Each segment is passed as its start point plus the signed offset to its end;
               // segments with a null end are skipped.
               if (BitUtil.intersects(point1.x, point1.y, point2.x - point1.x, point2.y - point1.y, x, y, w, h)) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public final void draw(Graphics g, Position viewPos, int x, int y, Rectangle viewport) {
      if (!this.hidden) {
         g.setColor(this.style.color);
         int width = this.style.width;

         for(int index = 0; index < this.screenPoints.length - 1; ++index) {
            Position point1 = this.screenPoints[index];
            Position point2 = this.screenPoints[index + 1];
            if (BitUtil.intersects(point1.x, point1.y, point2.x - point1.x, point2.y - point1.y, viewport.x, viewport.y, viewport.w, viewport.h)) {
               // Projected points become screen points by subtracting viewPos and adding the
               // drawing origin; the culling above still uses projected coordinates.
               int x1 = point1.x - viewPos.x + x;
               int y1 = point1.y - viewPos.y + y;
               int x2 = point2.x - viewPos.x + x;
               int y2 = point2.y - viewPos.y + y;
               if (width < 3) {
                  int dx = Math.abs(x2 - x1);
                  int dy = Math.abs(y2 - y1);
                  // Widths below 3 draw that many one-pixel lines side by side: mostly horizontal
                  // segments stack downward, the others rightward. Width 2 on (0,0) to (10,2)
                  // draws lines at y and y+1.
                  int stepX = dx > dy ? 0 : 1;
                  int stepY = dx > dy ? 1 : 0;

                  for(int offset = 0; offset < width; ++offset) {
                     g.drawLine(x1 + stepX * offset, y1 + stepY * offset, x2 + stepX * offset, y2 + stepY * offset);
                  }
               } else {
                  // thick segments are filled as two triangles forming a quad
                  double tilt = MathUtil.angle(y2 - y1, x2 - x1);
                  double sin = Math.sin(tilt);
                  double cos = Math.cos(tilt);
                  // The offsets are the sine and cosine of the MathUtil.angle result scaled by
                  // half the width. Each end is moved by plus and minus them to get four corners,
                  // and both triangles share the start-right and end-left corners. With width 4,
                  // sine 1 and cosine 0, the offsets are (2, 0).
                  int offsetX = (int)(width / 2.0 * sin);
                  int offsetY = (int)(width / 2.0 * cos);
                  int startLeftX = x1 + offsetX;
                  int startLeftY = y1 - offsetY;
                  int startRightX = x1 - offsetX;
                  int startRightY = y1 + offsetY;
                  int endLeftX = x2 + offsetX;
                  int endLeftY = y2 - offsetY;
                  int endRightX = x2 - offsetX;
                  int endRightY = y2 + offsetY;
                  g.fillTriangle(startLeftX, startLeftY, startRightX, startRightY, endLeftX, endLeftY);
                  g.fillTriangle(endRightX, endRightY, startRightX, startRightY, endLeftX, endLeftY);
               }
            }
         }

      }
   }

   public final void select(Board board, int zoom) {
      int minX = Integer.MAX_VALUE;
      int minY = Integer.MAX_VALUE;
      int maxX = Integer.MIN_VALUE;
      int maxY = Integer.MIN_VALUE;
      // Rebuilt on every call, so later draws and hit tests use the last zoom. minCorner and
      // maxCorner hold pixel values in GeoPoint objects. With no nodes, the bounds stay at the
      // extreme int values.
      this.screenPoints = new Position[this.nodes.length];

      for(int index = 0; index < this.nodes.length; ++index) {
         this.screenPoints[index] = board.project(this.nodes[index].toGeoPoint(), zoom);
         Position point = this.screenPoints[index];
         minX = Math.min(minX, point.x);
         minY = Math.min(minY, point.y);
         maxX = Math.max(maxX, point.x);
         maxY = Math.max(maxY, point.y);
      }

      this.minCorner = new GeoPoint(minX, minY);
      this.maxCorner = new GeoPoint(maxX, maxY);

   }

   public final boolean isPlaceable(Position pos) {
      if (!this.boundsIntersect(pos.x, pos.y, 1, 1)) {
         return false;
      } else {
         int tolerance = this.style.width;
         // The test square reaches the line width on each side of pos.
         Rectangle area = new Rectangle(pos.x - tolerance, pos.y - tolerance, tolerance << 1, tolerance << 1);

         for(int idx = 0; idx < this.screenPoints.length - 1; ++idx) {
            Position start = this.screenPoints[idx];
            Position end = this.screenPoints[idx + 1];
            if (BitUtil.intersects(start.x, start.y, end.x - start.x, end.y - start.y, area.x, area.y, area.w, area.h)) {
               int x1 = start.x;
               int y1 = start.y;
               int x2 = end.x;
               int y2 = end.y;
               int dist = 0;

               // A zero-length segment has no direction, so plain point distance is used instead
               // of dividing by a zero length.
               if (x1 == x2 && y1 == y2) {
                  dist = pos.distanceTo(x1, y1);
               } else {
                  // distance from the point to the line through both segment ends
                  double len = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
                  // This is the cross product divided by the segment length: pos (5,3) and segment
                  // (0,0) to (10,0) give |5*0 - 3*10| / 10 = 3, so a width of 3 accepts the point.
                  dist = (int)Math.floor(Math.abs((pos.x - x1) * (y2 - y1) - (pos.y - y1) * (x2 - x1)) / len);
               }

               if (tolerance >= dist) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   public final int getRank(Position pos) {
      return 0;
   }

   private boolean boundsIntersect(int x, int y, int w, int h) {
      // Tests against the projected bounding box from select; a single point is tested as a 1x1
      // rectangle.
      return BitUtil.intersects(this.minCorner.x, this.minCorner.y, this.maxCorner.x - this.minCorner.x, this.maxCorner.y - this.minCorner.y, x, y, w, h);
   }

   public final Layer getModel() {
      return this.parent;
   }
}
