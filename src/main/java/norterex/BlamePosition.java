/*
 * A position in the blame view, identified by the blamed line it points at.
 */
package norterex;

public record BlamePosition(BlameLine getLine) {
}
