/*
 * Returns fixed English texts for the Show Changes and compare actions, their dialogs, and the
 * stage, unstage, discard and revert commands, each from a static getter that holds no state.
 */
package norterex;

public class CompareMessages {
	public static String getShowChangesLabel() {
		return "Show Changes";
	}

	/**
	 * Returns the same text as the label; the bulk confirmation in ShowChangesHandler receives
	 * both.
	 */
	public static String getShowChangesName() {
		return getShowChangesLabel();
	}

	public static String getChangesLabel() {
		return "Changes";
	}

	public static String getCompareDescription() {
		return "Open the file compare for the selected file.";
	}

	/**
	 * Inserts the argument unchanged: for conflict "a.txt" the result is "File a.txt modified in
	 * Index and working tree", and a null argument appears as the text null.
	 */
	public static String getModifiedInBothMessage(String conflict) {
		return "File " + conflict + " modified in Index and working tree";
	}

	public static String getSelectStatesDescription() {
		return "Select the file states to compare.";
	}

	/**
	 * This label and the two below match by name the three CompareMode values that compareVersions
	 * accepts.
	 */
	public static String getIndexVsWorkingTreeLabel() {
		return "Index vs. Working Tree";
	}

	public static String getHeadVsWorkingTreeLabel() {
		return "HEAD vs. Working Tree";
	}

	public static String getHeadVsIndexLabel() {
		return "HEAD vs. Index";
	}

	/**
	 * Used as the title of the question dialog that asks how to compare two selected files.
	 */
	public static String getCompareLabel() {
		return "Compare";
	}

	/**
	 * The stage, unstage and revert labels come in inner-line, line, selection, hunk and
	 * hunk-deletion variants; the discard labels have no hunk entries.
	 */
	public static String getStageInnerLineLabel() {
		return "Stage Inner-line Change";
	}

	public static String getStageLineLabel() {
		return "Stage Line";
	}

	public static String getStageSelectionLabel() {
		return "Stage Selection";
	}

	public static String getStageHunkLabel() {
		return "Stage Hunk";
	}

	public static String getStageHunkDeletionLabel() {
		return "Stage Hunk Deletion";
	}

	public static String getDiscardInnerLineLabel() {
		return "Discard Inner-line Change";
	}

	public static String getDiscardLineLabel() {
		return "Discard Line";
	}

	public static String getDiscardSelectionLabel() {
		return "Discard Selection";
	}

	public static String getUnstageInnerLineLabel() {
		return "Unstage Inner-line Change";
	}

	public static String getUnstageLineLabel() {
		return "Unstage Line";
	}

	public static String getUnstageSelectionLabel() {
		return "Unstage Selection";
	}

	public static String getUnstageHunkLabel() {
		return "Unstage Hunk";
	}

	public static String getUnstageHunkDeletionLabel() {
		return "Unstage Hunk Deletion";
	}

	public static String getRevertInnerLineLabel() {
		return "Revert Inner-Line Change";
	}

	public static String getRevertLineLabel() {
		return "Revert Line";
	}

	public static String getRevertSelectionLabel() {
		return "Revert Selection";
	}

	public static String getRevertHunkLabel() {
		return "Revert Hunk";
	}

	public static String getRevertHunkDeletionLabel() {
		return "Revert Hunk Deletion";
	}
}
