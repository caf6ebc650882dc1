/*
 * Roles a dialog button can take; ButtonBar puts a gap before a cancel button.
 */
package norterex;

enum ButtonRole {
    AFFIRMATION, CANCEL
}
