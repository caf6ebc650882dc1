/*
 * Holds the left and right CompareSide of one comparison; both are fixed at construction.
 */
package norterex;

public final class ComparePair {
	private final CompareSide left;
	private final CompareSide right;

	public ComparePair(CompareSide left, CompareSide right) {
		this.left = left;
		this.right = right;
	}

	public CompareSide getLeft() {
		return left;
	}

	public CompareSide getRight() {
		return right;
	}
}
