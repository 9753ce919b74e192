package unnamed;

/**
 * Event handler interface for objects that
 * receive a block of raw data.
 *
 */
public interface ByteReceiver {
	/**
	 * Handler method for receiving the raw byte data.
	 *
	 * @param data Data received.
	 */
	public abstract void receive(byte[] data);
}
