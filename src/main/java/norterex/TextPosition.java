package norterex;

/** A line number (1-based) in a text. */
public record TextPosition(int line) {
}
