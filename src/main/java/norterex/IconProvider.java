/*
 * A source of a single icon image, often supplied as a lambda.
 */
package norterex;

public interface IconProvider {
    IconImage getIcon();
}
