/*
 * Reports whether unmerged files may be compared HEAD against working tree.
 */
package norterex;

public interface ChangeOptions {
	boolean isHeadComparable();
}
