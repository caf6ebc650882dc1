/*
 * Holds a base location and a resolved flag, both fixed at construction.
 */
package norterex;

public final class MergeInfo {
	private final WC baseLocation;
	private final boolean resolved;

	public MergeInfo(WC baseLocation, boolean resolved) {
		this.baseLocation = baseLocation;
		this.resolved = resolved;
	}

	public WC getBaseLocation() {
		return baseLocation;
	}

	public boolean isResolved() {
		return resolved;
	}
}
