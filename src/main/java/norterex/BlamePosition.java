package norterex;

/** A place in the blame view: the line it is on. */
public record BlamePosition(BlameLine getLine) {
}
