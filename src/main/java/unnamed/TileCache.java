package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fixed-capacity slot cache. The entries, images and used arrays are parallel and indexed by slot,
 * and a slot counts only while used[i] is true.
 */
public final class TileCache {
    public CacheKey[] entries;
    private int size;
    public Image[] images;
    private boolean[] used;

    public TileCache(int capacity) {
        resize(capacity);
    }

    /**
     * Keeps the first min(old, new) slots and drops the rest. On the first call size is 0, so
     * nothing is copied from the still-null arrays.
     */
    public final void resize(int newSize) {
        int min = Math.min(this.size, newSize);
        this.size = newSize;
        int copy = min > 0 ? 1 : 0;
        boolean[] oldUsed = this.used;
        this.used = new boolean[this.size];
        if (copy != 0) {
            System.arraycopy(oldUsed, 0, this.used, 0, min);
        }

        Image[] oldImages = this.images;
        this.images = new Image[this.size];
        if (copy != 0) {
            System.arraycopy(oldImages, 0, this.images, 0, min);
        }

        CacheKey[] oldEntries = this.entries;
        this.entries = new CacheKey[this.size];
        if (copy != 0) {
            System.arraycopy(oldEntries, 0, this.entries, 0, min);
        }
    }

    /**
     * Compares only slots in use, so stale entries in freed slots never match. Returns -1 when the
     * key is absent.
     */
    public final int indexOf(CacheKey key) {
        for (int i = 0; i < this.size; i++) {
            if ((this.used[i]) && (this.entries[i].equals(key))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 if the key is not valid for this position, or if every slot holds a still-valid
     * entry. Otherwise returns the slot that now holds the key.
     */
    public final int put(CacheKey key, Position pos, Board board, int x, int y, boolean replace) {
        if (!key.isValid(pos, board, x, y)) {
            return -1;
        }

        int y2 = y;
        int x2 = x;
        Board board2 = board;
        Position pos2 = pos;
        CacheKey key2 = key;
        TileCache cache = this;
        int found = -1;
        // drop entries that are no longer valid for this position
        for (int i = 0; i < cache.size; i++) {
            // This sweep frees every other entry that is no longer valid, so a full cache can make
            // room before the insert below.
            if (cache.used[i]) {
                if (cache.entries[i].equals(key2)) {
                    found = i;
                } else if (!cache.entries[i].isValid(pos2, board2, x2, y2)) {
                    cache.used[i] = false;
                    cache.entries[i] = null;
                    cache.images[i] = null;
                }
            }
        }
        int j = found;
        // Without replace, an existing entry keeps its slot and its image.
        if ((found >= 0) && (!replace)) {
            return j;
        }

        for (int i = 0; i < this.size; i++) {
            // Takes the first free slot or the slot already holding an equal key, whichever comes
            // first.
            if ((!this.used[i]) || (key.equals(this.entries[i]))) {
                this.used[i] = true;
                this.entries[i] = key;
                // The image is rebuilt every time a slot is filled, so replace always regenerates
                // it.
                this.images[i] = key.createImage();
                return i;
            }
        }

        return -1;
    }

    public TileCache() {
    }

    /**
     * Ear clipping. The vertex with the smallest x (the first one on ties) is convex, so it is
     * tried as an ear. Clipped ears shrink the polygon in place. If another vertex lies inside the
     * ear, the polygon is split, both halves are pushed on the stack for the caller, and the loop
     * stops. Returns true if any clipped ear was on screen.
     */
    public static boolean triangulate(Position[] polygon, Stack stack, int width, int height) {
        boolean changed = false;
        while (true) {
            if (polygon.length <= 2) break;
            Position[] current = polygon;
            int minIndex = 0;
            int minValue = current[0].x;
            for (int k = 1; k < current.length; k++) {
                if (current[k].x < minValue) {
                    minIndex = k;
                    minValue = current[k].x;
                }
            }
            int cur = minIndex;
            int next = (minIndex + 1) % polygon.length;
            int prev = cur > 0 ? cur - 1 : polygon.length - 1;
            int found = -1;
            int hasFound = 0;
            // A triangle has no other vertices, so it is clipped without a containment test.
            if (polygon.length > 3) {
                for (int k = 0; k < polygon.length; k++) {
                    if (k != cur)
                        if (k != next)
                            if (k != prev)
                                if (Geometry.containsPoint(polygon[k].x, polygon[k].y, polygon[cur].x, polygon[cur].y, polygon[next].x, polygon[next].y, polygon[prev].x, polygon[prev].y)) {
                                    // Of the vertices inside the ear, the one with the smallest x
                                    // is taken, so the split diagonal from cur to it crosses no
                                    // edge.
                                    if ((hasFound == 0) || (polygon[k].x < polygon[found].x)) {
                                        found = k;
                                        hasFound = 1;
                                    }
                                }
                }
            }
            if (hasFound == 0) {
                int h = height;
                int w = width;
                int prevIndex = prev;
                int nextIndex = next;
                int curIndex = cur;
                Position[] poly2 = polygon;
                Geometry.min(polygon[curIndex].x, poly2[nextIndex].x, poly2[prevIndex].x);
                Geometry.min(poly2[curIndex].y, poly2[nextIndex].y, poly2[prevIndex].y);
                Geometry.max(poly2[curIndex].x, poly2[nextIndex].x, poly2[prevIndex].x);
                Geometry.max(poly2[curIndex].y, poly2[nextIndex].y, poly2[prevIndex].y);
                changed = changed | Geometry.triangleOnScreen(w, h, poly2[curIndex].x, poly2[curIndex].y, poly2[nextIndex].x, poly2[nextIndex].y, poly2[prevIndex].x, poly2[prevIndex].y);
                int removed = cur;
                Position[] src = polygon;
                Position[] reduced = new Position[polygon.length - 1];
                int out = 0;
                for (int p = 0; p < src.length; p++) {
                    if (p != removed) {
                        reduced[out] = src[p];
                        out++;
                    }
                }
                polygon = reduced;
                continue;
            }
            int start = cur;
            Position[] poly = polygon;
            int count;
            // Counts the vertices from start to found, going forward with wraparound. With length
            // 8, start 6 and found 2, count is 5 (6, 7, 0, 1, 2).
            if (found < start) {
                count = poly.length - start + found + 1;
            } else {
                count = found - start + 1;
            }
            // Both halves share the diagonal's two endpoints, hence the +2. In the example above
            // the second half is 2, 3, 4, 5, 6, which is 5 vertices.
            int otherCount = poly.length - count + 2;
            Position[] first = new Position[count];
            Position[] second = new Position[otherCount];
            for (int k = 0; k < count; k++) {
                first[k] = poly[(start + k) % poly.length];
            }
            for (int k = 0; k < otherCount; k++) {
                second[k] = poly[(found + k) % poly.length];
            }
            Position[][] pair = new Position[][]{first, second};
            // The first half is pushed last so that it is popped first.
            stack.push(pair[1]);
            stack.push(pair[0]);
            break;
        }
        return changed;
    }

    /**
     * Same ear clipping as triangulate, on parallel xs/ys arrays. Each visible ear is filled on
     * every fifth scanline, counting from startY.
     */
    public static void drawTriangulation(Graphics graphics, int[] xs, int[] ys, Stack stack, int width, int height, int startY, Rectangle viewport) {
        while (true) {
            if (xs.length <= 2) break;
            int[] xs2 = xs;
            int minIndex = 0;
            int minX = xs2[0];
            for (int k = 1; k < xs2.length; k++) {
                if (xs2[k] < minX) {
                    minIndex = k;
                    minX = xs2[k];
                }
            }
            int cur = minIndex;
            int next = (minIndex + 1) % xs.length;
            int prev = cur > 0 ? cur - 1 : xs.length - 1;
            int found = -1;
            int hasFound = 0;
            if (xs.length > 3) {
                for (int k = 0; k < xs.length; k++) {
                    if (k != cur)
                        if (k != next)
                            if (k != prev)
                                if (Geometry.containsPoint(xs[k], ys[k], xs[cur], ys[cur], xs[next], ys[next], xs[prev], ys[prev])) {
                                    if ((hasFound == 0) || (xs[k] < xs[found])) {
                                        found = k;
                                        hasFound = 1;
                                    }
                                }
                }
            }
            if (hasFound == 0) {
                int startY2 = startY;
                int height2 = height;
                int width2 = width;
                int prevIndex = prev;
                int nextIndex = next;
                int curIndex = cur;
                int[] ys3 = ys;
                int[] xs3 = xs;
                Graphics graphics1 = graphics;
                // Despite its name, minY holds the smallest x of the ear.
                int minY = Geometry.min(xs3[curIndex], xs3[nextIndex], xs3[prevIndex]);
                int minY2 = Geometry.min(ys3[curIndex], ys3[nextIndex], ys3[prevIndex]);
                int maxX = Geometry.max(xs3[curIndex], xs3[nextIndex], xs3[prevIndex]);
                int maxY;
                maxY = Geometry.max(ys3[curIndex], ys3[nextIndex], ys3[prevIndex]);
                int dy = maxY - minY2;
                int dx = maxX - minY;
                int yEnd = dy + minY2;
                int xEnd = dx + minY;
                // Skips ears whose bounding box lies wholly left of or above 0, or at or beyond
                // width/height. A negative width or height removes that bound.
                if (((xEnd < minY) || (xEnd > 0)) && ((yEnd < minY2) || (yEnd > 0))
                        && ((width2 < 0) || (width2 > minY)) && ((height2 < 0) || (height2 > minY2))) {
                    // fill every fifth scanline of the triangle
                    for (int y = startY2; y < maxY; y += 5) {
                        // A one-pixel-high clip makes fillTriangle paint only this row.
                        graphics1.setClip(minY, y, maxX - minY, 1);
                        graphics1.fillTriangle(xs3[curIndex], ys3[curIndex], xs3[nextIndex], ys3[nextIndex], xs3[prevIndex], ys3[prevIndex]);
                    }
                }
                int removed = cur;
                int[] ys4 = ys;
                int[] xs4 = xs;
                int[] newXs = new int[xs.length - 1];
                int[] newYs = new int[ys4.length - 1];
                int[][] pairs;
                (pairs = new int[][]{null, null})[0] = newXs;
                pairs[1] = newYs;
                int out = 0;
                for (int p = 0; p < xs4.length; p++) {
                    if (p != removed) {
                        newXs[out] = xs4[p];
                        newYs[out] = ys4[p];
                        out++;
                    }
                }
                int[][] pairs2 = pairs;
                xs = pairs[0];
                ys = pairs2[1];
                continue;
            }
            int start = cur;
            int[] ys5 = ys;
            int[] xs5 = xs;
            int count;
            if (found < start) {
                count = xs5.length - start + found + 1;
            } else {
                count = found - start + 1;
            }
            int otherCount = xs5.length - count + 2;
            int[][] firstPart = new int[][]{new int[count], new int[count]};
            int[][] secondPart = new int[][]{new int[otherCount], new int[otherCount]};
            for (int k = 0; k < count; k++) {
                int idx = (start + k) % xs5.length;
                firstPart[0][k] = xs5[idx];
                firstPart[1][k] = ys5[idx];
            }
            for (int k = 0; k < otherCount; k++) {
                int idx = (found + k) % xs5.length;
                secondPart[0][k] = xs5[idx];
                secondPart[1][k] = ys5[idx];
            }
            int[][][] pairs3 = new int[][][]{null, null};
            pairs3[0] = firstPart;
            pairs3[1] = secondPart;
            int[][][] pairs4 = pairs3;
            int[][] firstCopy = pairs3[0];
            int[][] secondCopy = pairs4[1];
            // Pushed in the order second ys, second xs, first ys, first xs, so the pops return
            // first xs, first ys, second xs, second ys.
            stack.push(secondCopy[1]);
            stack.push(secondCopy[0]);
            stack.push(firstCopy[1]);
            stack.push(firstCopy[0]);
            break;
        }
        // Resets the clip that the scanline fills narrowed.
        graphics.setClip(0, 0, width, height);
    }
}
