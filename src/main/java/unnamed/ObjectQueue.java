/*
 * A synchronized FIFO that holds each item only once. add first removes an equal item already
 * queued and then appends, so re-adding an item moves it to the tail. The array doubles when full,
 * for example from 10 slots to 20, and poll shifts every remaining item one place left.
 */
package unnamed;

public final class ObjectQueue {
	public int capacity;
	public Object[] items;
	public int size;

	private ObjectQueue(int capacity) {
		this.capacity = capacity;
		items = new Object[capacity];
		size = 0;
	}

	public ObjectQueue() {
		this(10);
	}

	public final synchronized void clear() {
		for (int i = 0; i < size; i++)
			items[i] = null;
		size = 0;
	}

	public final synchronized void add(Object item) {
		removeItem(item);
		if (capacity == size) {
			Object[] old = items;
			capacity <<= 1;
			items = new Object[capacity];
			System.arraycopy(old, 0, items, 0, size);
		}
		items[size++] = item;
	}

	private synchronized void removeAt(int i) {
		if (i >= size)
			return;
		for (int j = i; j < size - 1; j++)
			items[j] = items[j + 1];
		items[--size] = null;
	}

	private synchronized void removeItem(Object item) {
		for (int i = 0; i < size; i++) {
			// Equality is called on each stored item, and only the first match is removed.
			if (items[i].equals(item)) {
				removeAt(i);
				break;
			}
		}
	}

	public final synchronized boolean isEmpty() {
		return size == 0;
	}

	private synchronized Object peek() {
		return size == 0 ? null : items[0];
	}

	public final synchronized Object poll() {
		Object obj = peek();
		removeAt(0);
		return obj;
	}
}
