package util;

/**
 * A History implementation that can further be used for an implementation of
 * back / forward button.
 * 
 */
public class BackForward {

	/**
	 * The array of artifacts.
	 */
	private Object[] array;

	/**
	 * The current index.
	 */
	private int currentIndex;

	/**
	 * The begin index.
	 */
	private int beginIndex;

	/**
	 * The end index.
	 */
	private int endIndex;

	/**
	 * Instantiates a new history.
	 * 
	 * @param size
	 *            the size
	 */
	public BackForward(int size) {
		// Keeps at most size - 1 reachable artifacts, because one slot stays free so a full buffer
		// differs from an empty one. A size of 0 makes put fail on a remainder by zero, and with
		// size 1 nothing can ever be gone back to.
		array = new Object[size];
	}

	/**
	 * Increments the current index.
	 */
	private void incCurrentIndex() {
		this.currentIndex = (this.currentIndex + 1) % this.array.length;
	}

	/**
	 * Increments the begin index.
	 */
	private void incBeginIndex() {
		this.beginIndex = (this.beginIndex + 1) % this.array.length;
	}

	/**
	 * Decrements the current index.
	 */
	private void decCurrentIndex() {
		if (this.currentIndex != 0) {
			this.currentIndex = (this.currentIndex - 1) % this.array.length;
		} else {
			// Wraps 0 to the last slot explicitly, since Java's remainder of -1 stays negative.
			this.currentIndex = this.array.length - 1;
		}
	}

	/**
	 * Puts an artifact into the history.
	 * 
	 * @param value
	 *            the artifact
	 */
	public void put(Object value) {

		// Null artifacts are ignored.
		if (value != null) {

			// Insert artifact into history.
			this.array[this.currentIndex] = value;

			// Increment current index.
			incCurrentIndex();

			// Set end index.
			this.endIndex = this.currentIndex;

			// The buffer is full and the oldest slot is overwritten next, so begin moves past it.
			// With size 3, after A, B and C begin is 1 and only B and C stay reachable.
			if (this.beginIndex == this.endIndex) {
				// Increment begin index.
				incBeginIndex();
			}
		}
	}

	/**
	 * Checks whether the history accounts predecessor artifacts.
	 * 
	 * @return true, if successful
	 */
	public boolean canGoBack() {

		if (this.currentIndex != this.beginIndex) {
			return true;
		}

		return false;
	}

	/**
	 * Get predecessor artifact (if available).
	 * 
	 * @return the artifact
	 */
	public Object back() {

		Object result = null;

		if (canGoBack()) {

			// Decrement current index ...
			decCurrentIndex();

			// ... and fetch artifact via it.
			result = this.array[this.currentIndex];
		}

		return result;
	}

	/**
	 * Checks whether the history accounts successor artifacts.
	 * 
	 * @return true, if successful
	 */
	public boolean canGoForward() {

		if (this.currentIndex != this.endIndex) {
			return true;
		}

		return false;
	}

	/**
	 * Get successor artifact (if available).
	 * 
	 * @return the artifact
	 */
	public Object forward() {

		Object result = null;

		if (canGoForward()) {

			// Fetch artifact via current index ...
			result = this.array[this.currentIndex];

			// ... and increment it.
			incCurrentIndex();
		}

		return result;
	}
}
