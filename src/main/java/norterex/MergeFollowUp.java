package norterex;

/**
 * What happens after a conflict was solved.
 */
public interface MergeFollowUp {
}
