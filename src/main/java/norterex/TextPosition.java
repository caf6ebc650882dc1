package norterex;

/** A place in a text by its line number (1-based). */
public record TextPosition(int line) {
}
