/*
 * Looks up an icon image by a variant and a code number.
 */
package norterex;

public interface IconSet {
    IconImage get(int variant, int code);
}
