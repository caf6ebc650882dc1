package norterex;

public interface MergeFollowUp {
}
