package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file's merge: the location of its base and whether it is resolved.
 */
public final class MergeInfo {
	@NotNull
	private final WC baseLocation;
	private final boolean resolved;

	public MergeInfo(@NotNull WC baseLocation, boolean resolved) {
		this.baseLocation = baseLocation;
		this.resolved = resolved;
	}

	@NotNull
	public WC getBaseLocation() {
		return baseLocation;
	}

	public boolean isResolved() {
		return resolved;
	}
}
