/*
 * Holds a selection of repository entries and branch groups, with an exclusion set and an optional
 * tip. The constructor derives three sets from the selected refs: active refs (selected minus
 * excluded), removable refs (those not protected) and one LocalRepositoryRoot per ref path. The
 * getters expose the stored sets as read-only views. collectRefs widens the selection by the
 * repositories of each selected branch, taken from a RepositoryTree under its lock, and
 * collectVisibleRefs then drops the excluded ones.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefSelection {
    /**
     * An instance with no refs, branches or exclusions and no tip. All its derived sets are empty.
     */
    public static final RefSelection EMPTY = new RefSelection(
        Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), null
    );
    private final Set refs;
    private final Set activeRefs;
    @Nullable
    private final RepositoryEntry tip;
    private final Set removableRefs;
    private final Set branches;
    private final Set excluded;
    private final Set roots;

    public RefSelection(@NotNull Set refs, @NotNull Set branches, @NotNull Set excluded, @Nullable RepositoryEntry tip) {
        super();

        this.refs = refs;
        this.branches = branches;
        this.excluded = excluded;
        // Copies refs so removing the excluded entries leaves the caller's set untouched. For
        // example, refs {a, b, c} with excluded {b} give an active count of 2.
        this.activeRefs = new HashSet(refs);
        this.tip = tip;
        this.activeRefs.removeAll(excluded);
        this.removableRefs = new HashSet();

        Iterator iterator;

        for (iterator = refs.iterator(); iterator.hasNext(); ) {
            RepositoryEntry ref = (RepositoryEntry)iterator.next();
            if (!ref.isProtected()) {
                this.removableRefs.add(ref);
            }
        }

        this.roots = new HashSet();

        for (iterator = refs.iterator(); iterator.hasNext(); ) {
            RepositoryEntry ref = (RepositoryEntry)iterator.next();
            // One root per selected ref path. Refs that share a path collapse into one element if
            // LocalRepositoryRoot defines equality by path.
            this.roots.add(new LocalRepositoryRoot(ref.getPath()));
        }
    }

    @Nullable
    public final RepositoryEntry getFirstRef() {
        // Which element comes first depends on the iteration order of the set passed in. It
        // returns null when no refs are selected.
        return (RepositoryEntry) CollectionUtils.firstOrNull((Iterable) this.refs);
    }

    public final Set getRefs() {
        return Collections.unmodifiableSet(this.refs);
    }

    @Nullable
    public RepositoryEntry getTip() {
        return this.tip;
    }

    public int getRefCount() {
        return this.refs.size();
    }

    public int getActiveCount() {
        return this.activeRefs.size();
    }

    @Nullable
    public final RepositoryGroup getFirstBranch() {
        return (RepositoryGroup) CollectionUtils.firstOrNull((Iterable) this.branches);
    }

    @NotNull
    public final Set getBranches() {
        return Collections.unmodifiableSet(this.branches);
    }

    public int getBranchCount() {
        return this.branches.size();
    }

    @NotNull
    public Set collectRefs(@NotNull RepositoryTree history) {
        // Starts from a copy of the selected refs, so adding branch repositories does not alter
        // this selection.
        final HashSet result = new HashSet(this.refs);
        // The branch lookups run inside the tree's lock, so every branch is resolved against the
        // same tree state.
        history.runLocked(() -> {
            Iterator iterator = this.branches.iterator();
            while (iterator.hasNext()) {
            	RepositoryGroup branch = (RepositoryGroup)iterator.next();
            	result.addAll(history.getRepositories(branch));
            }

        });

        return result;
    }

    public boolean hasExcludedRefs() {
        // True as soon as any selected ref is also in the excluded set. Exclusions that match no
        // selected ref are ignored.
        Iterator iterator = this.refs.iterator();

        while (iterator.hasNext()) {
            RepositoryEntry ref = (RepositoryEntry)iterator.next();
            if (this.excluded.contains(ref)) {
                return true;
            }
        }

        return false;
    }

    @NotNull
    public Set collectVisibleRefs(@NotNull RepositoryTree history) {
        Set visibleRefs = this.collectRefs(history);
        visibleRefs.removeAll(this.excluded);

        return visibleRefs;
    }

    @NotNull
    public RepositoryTreeEntry getPrimaryRef() {
    	// Prefers the first ref and falls back to the first branch. With neither present, the
    	// Assertions.notNull check applies to the null branch.
    	RepositoryTreeEntry ref = this.getFirstRef();
        if (ref == null) {
             ref = (RepositoryTreeEntry) Assertions.notNull(this.getFirstBranch());
        }

        return ref;
    }

    @NotNull
    public Set getTipKeys() {
        return Collections.unmodifiableSet(this.roots);
    }

    public boolean isRemovable(RepositoryEntry ref) {
        // A ref counts only if it was in the selection and was not protected when this object was
        // built.
        return this.refs.contains(ref) && this.removableRefs.contains(ref);
    }
}
