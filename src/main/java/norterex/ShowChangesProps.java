/*
 * Declares a boolean setting, off by default and applied without restart, that makes
 * ShowChangesHandler ask which states to compare.
 */
package norterex;

import com.syntevo.q.core.prop.QPropDescB;

class ShowChangesProps extends com.syntevo.q.core.prop.@QPropDescB(
	key = "showChanges.askForIndexAndWtModifiedFiles",
	def = false,
	needsRestart = false,
	desc = "When invoking Show Changes on a index and working tree modified file, this option configures whether the user is asked what to compare (Head vs. Index, Index vs. Working Tree, Head vs. Working Tree)."
) BooleanProperty {
}
