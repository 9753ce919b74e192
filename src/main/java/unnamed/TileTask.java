package unnamed;

/**
 * A map tile download task.  Builds the tile URL from
 * the first tile key and stores the received data.
 *
 */
public final class TileTask implements ByteReceiver, Task {
	private final TileManager owner;
	private final UrlBuilder urlBuilder;
	private final CacheKey[] tiles;

	public TileTask(TileManager owner, CacheKey[] tiles, UrlBuilder urlBuilder) {
		this.owner = owner;
		this.tiles = tiles;
		this.urlBuilder = urlBuilder;
	}

	public final int getPriority() {
		// Priority is 3 when the URL's flags parse to 1, and 1 otherwise.
		return BitUtil.parseFlags(buildUrl()) == 1 ? 3 : 1;
	}

	public final void notifyOwner() {
		owner.submit(tiles);
	}

	public final String buildUrl() {
		// Only the first key decides the URL and receives the data. notifyOwner() submits all of
		// the keys.
		CacheKey first = tiles[0];
		return urlBuilder.tileUrl(first.x, first.y, first.zoom);
	}

	public final void receive(byte[] data) {
		tiles[0].setData(new byte[][] { data });
		owner.onTileLoaded();
	}
}
