/*
 * Keeps a fixed number of slots that each pair a CacheKey with the Image it creates, and also
 * provides two static routines that cut a polygon into triangles by ear clipping. put first drops
 * slots whose keys are no longer valid for the given position, then returns an existing slot or
 * fills the first free one. triangulate works on Position vertices and combines the
 * Geometry.triangleOnScreen results of the triangles it cuts; drawTriangulation does the same on
 * coordinate arrays and fills each triangle in sparse scanlines. Both keep cutting until fewer
 * than three vertices remain or a split is needed; on a split they push both halves onto the stack
 * for the caller and stop.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileCache {
    public CacheKey[] entries;
    /**
     * Number of slots; entries, images and used all have this length.
     */
    private int size;
    public Image[] images;
    /**
     * True where a slot holds a live entry; indexOf and put ignore every other slot.
     */
    private boolean[] used;

    public TileCache(int capacity) {
        resize(capacity);
    }

    /**
     * Keeps the first min(old, new) slots and drops the rest; growing adds empty slots at the end.
     */
    public final void resize(int newSize) {
        int min = Math.min(this.size, newSize);
        this.size = newSize;
        // Nothing is copied on the first call, when size is still 0 and the old arrays are null.
        boolean copy = min > 0;
        boolean[] oldUsed = this.used;
        this.used = new boolean[this.size];
        if (copy) {
            System.arraycopy(oldUsed, 0, this.used, 0, min);
        }

        Image[] oldImages = this.images;
        this.images = new Image[this.size];
        if (copy) {
            System.arraycopy(oldImages, 0, this.images, 0, min);
        }

        CacheKey[] oldEntries = this.entries;
        this.entries = new CacheKey[this.size];
        if (copy) {
            System.arraycopy(oldEntries, 0, this.entries, 0, min);
        }
    }

    /**
     * Linear search over the used slots; returns -1 when the key is absent.
     */
    public final int indexOf(CacheKey key) {
        for (int i = 0; i < this.size; i++) {
            if ((this.used[i]) && (this.entries[i].equals(key))) {
                return i;
            }
        }
        return -1;
    }

    public final int put(CacheKey key, Position pos, Board board, int x, int y, boolean replace) {
        // An invalid key is neither cached nor looked up.
        if (!key.isValid(pos, board, x, y)) {
            return -1;
        }

        int found = -1;
        // drop entries that are no longer valid for this position
        for (int i = 0; i < this.size; i++) {
            if (this.used[i]) {
                // found ends up as the last matching slot.
                if (this.entries[i].equals(key)) {
                    found = i;
                } else if (!this.entries[i].isValid(pos, board, x, y)) {
                    this.used[i] = false;
                    this.entries[i] = null;
                    this.images[i] = null;
                }
            }
        }
        // Without replace, an existing entry is returned untouched; with replace, the loop below
        // creates its image again.
        if ((found >= 0) && (!replace)) {
            return found;
        }

        for (int i = 0; i < this.size; i++) {
            // The first slot in index order that is free or holds an equal key is taken, which
            // need not be the slot found above.
            if ((!this.used[i]) || (key.equals(this.entries[i]))) {
                this.used[i] = true;
                this.entries[i] = key;
                this.images[i] = key.createImage();
                return i;
            }
        }

        // Reached when every slot holds another key that is still valid.
        return -1;
    }

    /**
     * Leaves size at 0 and the arrays null; with size 0 no loop runs, so put returns -1 for a
     * valid key until resize is called.
     */
    public TileCache() {
    }

    public static boolean triangulate(Position[] polygon, Stack stack, int width, int height) {
        boolean changed = false;
        while (true) {
            if (polygon.length <= 2) break;
            int minIndex = 0;
            // The leftmost vertex is the ear candidate; on ties the lowest index is kept.
            int minValue = polygon[0].x;
            for (int k = 1; k < polygon.length; k++) {
                if (polygon[k].x < minValue) {
                    minIndex = k;
                    minValue = polygon[k].x;
                }
            }
            int cur = minIndex;
            // Neighbours wrap around: in a 5-vertex polygon whose leftmost index is 0, prev is 4
            // and next is 1.
            int next = (minIndex + 1) % polygon.length;
            int prev = cur > 0 ? cur - 1 : polygon.length - 1;
            int found = -1;
            boolean hasFound = false;
            // A triangle has no other vertices to test, so it is always cut.
            if (polygon.length > 3) {
                for (int k = 0; k < polygon.length; k++) {
                    if (k != cur)
                        if (k != next)
                            if (k != prev)
                                if (Geometry.containsPoint(polygon[k].x, polygon[k].y, polygon[cur].x, polygon[cur].y, polygon[next].x, polygon[next].y, polygon[prev].x, polygon[prev].y)) {
                                    // Among the vertices inside the candidate triangle, the
                                    // leftmost one becomes the end of the splitting diagonal.
                                    if ((!hasFound) || (polygon[k].x < polygon[found].x)) {
                                        found = k;
                                        hasFound = true;
                                    }
                                }
                }
            }
            if (!hasFound) {
                // changed ORs together the screen test of every triangle cut so far.
                changed = changed | Geometry.triangleOnScreen(width, height, polygon[cur].x, polygon[cur].y, polygon[next].x, polygon[next].y, polygon[prev].x, polygon[prev].y);
                int removed = cur;
                // Removes the ear vertex and loops on the smaller polygon.
                Position[] reduced = new Position[polygon.length - 1];
                int out = 0;
                for (int p = 0; p < polygon.length; p++) {
                    if (p != removed) {
                        reduced[out] = polygon[p];
                        out++;
                    }
                }
                polygon = reduced;
                continue;
            }
            int start = cur;
            int count;
            // count covers the vertices from cur forward to found, both included; with length 6,
            // cur 4 and found 1 it is 6-4+1+1 = 4, meaning indexes 4, 5, 0 and 1.
            if (found < start) {
                count = polygon.length - start + found + 1;
            } else {
                count = found - start + 1;
            }
            // The second part runs from found forward back to cur, so both parts share the
            // diagonal's ends; here it has 6-4+2 = 4 vertices, indexes 1, 2, 3 and 4.
            int otherCount = polygon.length - count + 2;
            Position[] first = new Position[count];
            Position[] second = new Position[otherCount];
            for (int k = 0; k < count; k++) {
                first[k] = polygon[(start + k) % polygon.length];
            }
            for (int k = 0; k < otherCount; k++) {
                second[k] = polygon[(found + k) % polygon.length];
            }
            // second is pushed before first so that first is popped first; pieces left on the
            // stack are triangulated only when the caller pops them and passes them back in.
            stack.push(second);
            stack.push(first);
            break;
        }
        return changed;
    }

    /**
     * Uses the same cutting and splitting as triangulate, on parallel x and y arrays, but fills
     * each cut triangle on screen.
     */
    public static void drawTriangulation(Graphics graphics, int[] xs, int[] ys, Stack stack, int width, int height, int startY, Rectangle viewport) {
        while (true) {
            if (xs.length <= 2) break;
            int minIndex = 0;
            int minValue = xs[0];
            for (int k = 1; k < xs.length; k++) {
                if (xs[k] < minValue) {
                    minIndex = k;
                    minValue = xs[k];
                }
            }
            int cur = minIndex;
            int next = (minIndex + 1) % xs.length;
            int prev = cur > 0 ? cur - 1 : xs.length - 1;
            int found = -1;
            boolean hasFound = false;
            if (xs.length > 3) {
                for (int k = 0; k < xs.length; k++) {
                    if (k != cur)
                        if (k != next)
                            if (k != prev)
                                if (Geometry.containsPoint(xs[k], ys[k], xs[cur], ys[cur], xs[next], ys[next], xs[prev], ys[prev])) {
                                    if ((!hasFound) || (xs[k] < xs[found])) {
                                        found = k;
                                        hasFound = true;
                                    }
                                }
                }
            }
            if (!hasFound) {
                int minX = Geometry.min(xs[cur], xs[next], xs[prev]);
                int minY = Geometry.min(ys[cur], ys[next], ys[prev]);
                int maxX = Geometry.max(xs[cur], xs[next], xs[prev]);
                int maxY = Geometry.max(ys[cur], ys[next], ys[prev]);
                int dy = maxY - minY;
                int dx = maxX - minX;
                int yEnd = dy + minY;
                int xEnd = dx + minX;
                // The triangle is drawn only when its bounds reach past 0 on both axes and it
                // begins left of width and above height, where a negative width or height skips
                // that bound.
                if (((xEnd < minX) || (xEnd > 0)) && ((yEnd < minY) || (yEnd > 0))
                        && ((width < 0) || (width > minX)) && ((height < 0) || (height > minY))) {
                    // fill every fifth scanline of the triangle
                    for (int y = startY; y < maxY; y += 5) {
                        // Strips start at startY rather than at the triangle's top, so every
                        // triangle drawn with the same startY fills the same rows; startY 2 fills
                        // rows 2, 7 and 12 for a maxY of 13.
                        graphics.setClip(minX, y, maxX - minX, 1);
                        graphics.fillTriangle(xs[cur], ys[cur], xs[next], ys[next], xs[prev], ys[prev]);
                    }
                }
                int removed = cur;
                int[] newXs = new int[xs.length - 1];
                int[] newYs = new int[ys.length - 1];
                int out = 0;
                for (int p = 0; p < xs.length; p++) {
                    if (p != removed) {
                        newXs[out] = xs[p];
                        newYs[out] = ys[p];
                        out++;
                    }
                }
                xs = newXs;
                ys = newYs;
                continue;
            }
            int start = cur;
            int count;
            if (found < start) {
                count = xs.length - start + found + 1;
            } else {
                count = found - start + 1;
            }
            int otherCount = xs.length - count + 2;
            // Each part holds its x values in row 0 and its y values in row 1.
            int[][] firstPart = new int[][]{new int[count], new int[count]};
            int[][] secondPart = new int[][]{new int[otherCount], new int[otherCount]};
            for (int k = 0; k < count; k++) {
                int idx = (start + k) % xs.length;
                firstPart[0][k] = xs[idx];
                firstPart[1][k] = ys[idx];
            }
            for (int k = 0; k < otherCount; k++) {
                int idx = (found + k) % xs.length;
                secondPart[0][k] = xs[idx];
                secondPart[1][k] = ys[idx];
            }
            // Pushed y before x, so a caller pops x and then y, taking the first part before the
            // second.
            stack.push(secondPart[1]);
            stack.push(secondPart[0]);
            stack.push(firstPart[1]);
            stack.push(firstPart[0]);
            break;
        }
        // Restores a full-screen clip after the one-pixel strip clips.
        graphics.setClip(0, 0, width, height);
    }
}
