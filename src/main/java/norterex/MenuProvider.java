/*
 * Fills a menu on demand; a tool item calls it on each click of its drop-down arrow.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface MenuProvider {
	void fillMenu(@NotNull Menu menu);
}
