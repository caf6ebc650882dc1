/*
 * Reports one boolean, which DiffToolRegistry reads from diffTool.select.
 */
package norterex;

public interface DiffToolSettings {
   boolean isSelectionEnabled();
}
