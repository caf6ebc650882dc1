package norterex;

import org.jetbrains.annotations.NotNull;

public final class ComparePair {
	@NotNull
	private final CompareSide left;
	@NotNull
	private final CompareSide right;

	public ComparePair(@NotNull CompareSide left, @NotNull CompareSide right) {
		this.left = left;
		this.right = right;
	}

	@NotNull
	public CompareSide getLeft() {
		return left;
	}

	@NotNull
	public CompareSide getRight() {
		return right;
	}
}
