package norterex;

/**
 * How much of a file's change is staged; a file with nothing staged has no stage state.
 */
public enum StageState {
	PARTIALLY_STAGED, STAGED
}
