/*
 * Dialog options; dialogFutherInformation hides details behind a Further Information button.
 */
package norterex;

public enum DialogOption {
   dialogFutherInformation
}
