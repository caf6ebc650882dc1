/*
 * Marker interface that declares no methods.
 */
package norterex;

public interface NodeCache
{
}
