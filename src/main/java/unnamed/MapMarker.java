/*
 * A map marker layer that can carry its own sprite at a projected position, along with an array of
 * child layers. When the marker has no geometry of its own, most queries are handed to the
 * children. select must run before drawing or hit tests, because it fills position by projecting
 * info's geo point at the given zoom; draw, testHit, isPlaceable, getRank and getBounds all read
 * that position. Highlighting swaps the drawn sprite to hoverImage, and the label layer's sprite
 * is kept pointing at the current normal image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapMarker implements MapLayer {
	private Sprite image, hoverImage;
	public Position position;
	public Coordinate info;
	public final Layer label;
	public boolean highlighted;
	public MapLayer[] children;
	private final boolean hidden;

	/**
	 * The public constructor uses the same sprite for both the normal and the hover state.
	 */
	public MapMarker(int pixels, String label, Sprite image, Coordinate info) {
		this(pixels, label != null ? new Layer(label) : null, image, info, false);
	}

	private MapMarker(int pixels, Layer label, Sprite image, Sprite hoverImage, Coordinate info, boolean hidden) {
		this.label = label;
		this.image = image;
		this.hoverImage = hoverImage;
		this.info = info;
		this.hidden = hidden;
		if (label != null)
			label.sprite = image;
	}

	private MapMarker(int pixels, Layer label, Sprite image, Coordinate info, boolean hidden) {
		this(pixels, label, image, image, info, hidden);
	}

	public final Layer getModel() {
		return label;
	}

	/**
	 * A hit on the marker's own sprite needs info, position and image. The test box is the sprite
	 * rectangle placed so that its anchor lands on position; failing that, a hit on any child
	 * counts.
	 */
	public final boolean testHit(int left, int top, int width, int height, int zoom) {
		if (info != null) {
			if (position != null && image != null) {
				if (BitUtil.intersects(left, top, width, height, position.x - image.getAnchorX(zoom),
						position.y - image.getAnchorY(zoom), image.getWidth(), image.getHeight()))
					return true;
			}
		}
		if (children != null && children.length > 0)
			for (int i = 0; i < children.length; i++)
				if (children[i].testHit(left, top, width, height, zoom))
					return true;
		return false;
	}

	public final void draw(Graphics g, Position center, int left, int top, Rectangle rect) {
		if (hidden)
			return;
		if (children != null)
			for (int i = 0; i < children.length; i++)
				children[i].draw(g, center, left, top, rect);
		// Children are drawn first so that the marker's own sprite sits on top. A marker with null
		// info or no image draws only its children.
		if (info == null || image == null)
			return;
		Sprite sprite = highlighted ? hoverImage : image;
		// Screen x is world x minus center x, plus the left offset, minus the anchor. For example,
		// position.x 1000, center.x 900, left 120 and anchorX 8 give 212.
		sprite.draw(g, position.x - center.x + left - sprite.getAnchorX(center.zoom),
				position.y - center.y + top - sprite.getAnchorY(center.zoom));
	}

	/**
	 * Tests a 1x1 box at pos against the sprite rectangle and, unlike testHit, does not need info.
	 * When the marker has its own geometry, the children are not consulted even if this test
	 * fails.
	 */
	public final boolean isPlaceable(Position pos) {
		if (position != null && image != null) {
			return BitUtil.intersects(pos.x, pos.y, 1, 1, position.x - image.getAnchorX(pos.zoom),
					position.y - image.getAnchorY(pos.zoom), image.getWidth(), image.getHeight());
		}
		if (children != null && children.length > 0)
			for (int i = 0; i < children.length; i++)
				if (children[i].isPlaceable(pos))
					return true;
		return false;
	}

	public final boolean equals(Object o) {
		if (o == this)
			return true;
		if (o instanceof MarkerWrapper)
			return equals(((MarkerWrapper)o).mapMarker);
		if (!(o instanceof MapMarker))
			return false;
		MapMarker m = (MapMarker)o;
		// Children decide equality only when both markers have non-empty child arrays of the same
		// length. Otherwise the check falls through to comparing geo point and label.
		if (children != null && m.children != null && children.length > 0 && children.length == m.children.length) {
			for (int i = 0; i < children.length; i++)
				if (!children[i].equals(m.children[i]))
					return false;
			return true;
		}
		if (info != null && m.info != null && info.getGeoPoint().equals(m.info.getGeoPoint()))
			if ((label == null && m.label == null) || (label != null && label.equals(m.label)))
				return true;
		return false;
	}

	public final int hashCode() {
		throw new RuntimeException("hashCode() not implemented!");
	}

	public final void setImage(Image img) {
		if (img == null) {
			image = hoverImage = null;
			if (label != null)
				label.sprite = null;
			return;
		}
		// Both sprites are anchored at the image centre, so a 16x24 image anchors at (8,12).
		// Separate sprite objects are built for the normal and hover states.
		image = new ImageSprite(img, img.getWidth() / 2, img.getHeight() / 2);
		hoverImage = new ImageSprite(img, img.getWidth() / 2, img.getHeight() / 2);
		if (label != null)
			label.sprite = image;
	}

	public final void select(Board board, int zoom) {
		if (info != null)
			position = board.project(info.getGeoPoint(), zoom);
		if (children != null && children.length > 0)
			for (int i = 0; i < children.length; i++)
				children[i].select(board, zoom);
	}

	/**
	 * A rank from the marker's own position wins. Among children the smallest rank is taken, and a
	 * rank of 0 ends the scan at once. With neither a position nor children, the result is
	 * Integer.MAX_VALUE.
	 */
	public final int getRank(Position pos) {
		if (position != null)
			return position.getRankFrom(pos);
		if (children != null && children.length > 0) {
			int best = Integer.MAX_VALUE;
			for (int i = 0; i < children.length; i++) {
				int rank = children[i].getRank(pos);
				if (rank == 0)
					return 0;
				best = Math.min(best, rank);
			}
			return best;
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Needs both a label and a projected position; given those, the label's own hit state decides
	 * the answer.
	 */
	public final boolean hitsLabel(Position pos, int left, int top, int width, int height) {
		if (label == null || position == null)
			return false;
		return label.isHit();
	}

	public final GeoPoint findLabel(Position pos, int left, int top) {
		if (label == null || position == null)
			return null;
		return label.getPoint();
	}

	/**
	 * The box covers both the normal and the hover sprite, so it holds whichever one is drawn. An
	 * unprojected or imageless marker gives an empty box at the origin.
	 */
	public final Bounds getBounds(int zoom) {
		if (position != null && image != null)
			return BitUtil.union(
					new Bounds(position.x - hoverImage.getAnchorX(zoom),
							position.y - hoverImage.getAnchorY(zoom), hoverImage.getWidth(),
							hoverImage.getHeight()), new Bounds(position.x - image.getAnchorX(zoom),
							position.y - image.getAnchorY(zoom), image.getWidth(), image.getHeight()));
		else
			return new Bounds(0, 0, 0, 0);
	}
}
