/*
 * Declares an empty final class that holds no state and defines no behaviour.
 */
package norterex;

public final class OpenOptions {
}
