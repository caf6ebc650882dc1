/*
 * The three pairings of HEAD, index and working tree that a compare can show.
 */
package norterex;

public enum CompareMode {
	HEAD_VS_WORKING_TREE, INDEX_VS_WORKING_TREE, HEAD_VS_INDEX
}
