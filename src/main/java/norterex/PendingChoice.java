/*
 * The four choices for a pending item: insert, replace, restart or reset.
 */
package norterex;

enum PendingChoice {
	INSERT, REPLACE, RESTART, RESET
}
