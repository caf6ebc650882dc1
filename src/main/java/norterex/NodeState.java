/*
 * The states a tree node can show, each choosing an icon variant in NodeIcons.
 */
package norterex;

public enum NodeState {
	none, handled, expected, unexpanded, lockable, selfLocked, othersLocks;
}
