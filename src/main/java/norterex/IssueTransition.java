/*
 * Immutable, non-null triple of transition key, display label and action. ResolveDialog orders and
 * filters transitions by action, and the key decides whether commits are attached.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class IssueTransition {

    @NotNull
    private final String key;

    @NotNull
    private final String label;

    @NotNull
    private final TransitionType action;

    public IssueTransition(@NotNull String key, @NotNull String label, @NotNull TransitionType action) {
        this.key = key;
        this.label = label;
        this.action = action;
    }

    @NotNull
    public String getKey() {
        return this.key;
    }

    @NotNull
    public String getLabel() {
        return this.label;
    }

    @NotNull
    public TransitionType getAction() {
        return this.action;
    }

}
