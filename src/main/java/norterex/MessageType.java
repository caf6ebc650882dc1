/*
 * Two severities a message can carry: warning or error.
 */
package norterex;

public enum MessageType {
   WARNING, ERROR
}
