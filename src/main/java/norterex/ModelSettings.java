package norterex;

/**
 * Options carried along with each repository model instance.
 */
public interface ModelSettings
{
}
