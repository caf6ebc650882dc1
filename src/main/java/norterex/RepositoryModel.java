/*
 * Immutable state of one repository view. Each change goes through a static factory that builds a
 * new instance, copies every field it does not replace, and advances the version with nextVersion,
 * so each model is linked to the one it came from. create starts with only the path and defaults.
 * withRepoPaths sets the repo paths and clears the repository, graph and ref filter. update merges
 * its non-null arguments, and reload rebuilds a fresh repository and initial graph from the
 * current ones. Other helpers build graphs, ref selections and ref sets from a model.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryModel {

    /**
     * reload uses this as the branch filter of its initial graph data: local and main branches,
     * with the other parameters null.
     */
    public static final BranchFilter defaultBranchFilter = BranchFilter.create(BranchFilterMode.localAndMainBranches, null, null, null);
    
    private final @NotNull Path path;
    private final @Nullable RepoPaths repoPaths;
    private final @Nullable Repository repository;
    final private @Nullable GraphData graphData;
    private final @Nullable RepoSnapshot headSnapshot;
    private final @Nullable RefFilter refFilter;

    private final @NotNull ViewState viewState;
    private final @Nullable StatusState statusState;
    private final @Nullable UpdatesState updates;
    private final @Nullable ChangesState changes;

    private final @NotNull LogFilter filter;
    /**
     * Equals filter while a ref filter is active and LogFilter.NONE otherwise; update and
     * withRefFilter keep the two in step.
     */
    private final @NotNull LogFilter secondFilter;
    private final @NotNull SortOrder sortOrder;

    private final @NotNull ProviderState provider;
    private final @NotNull CiState ci;

    /**
     * Advances on every factory call, even one that changes nothing, such as withRefFilter given
     * the same filter.
     */
    private final @NotNull ModelVersion version;

    private final @NotNull ModelSettings options;

    /**
     * A fresh model has a root version whose parent is -1 and an empty view state, and every
     * nullable part starts null.
     */
    public static RepositoryModel create(@NotNull Path path, @NotNull ModelSettings settings)
    {
        return new RepositoryModel(path, null, null, null, null, null, new ViewState(), null, null, null,
            LogFilter.NONE, LogFilter.NONE, SortOrder.DEFAULT, ProviderState.EMPTY, CiState.EMPTY, ModelVersion.create(), settings);
    }

    /**
     * Keeps the head snapshot and the view, status, updates and changes state, but drops the
     * repository, graph data and ref filter; update later needs these repo paths before it accepts
     * a repository.
     */
    public static RepositoryModel withRepoPaths(@NotNull RepositoryModel state, @NotNull RepoPaths repoPaths, @NotNull ModelSettings settings)
    {
        return new RepositoryModel(
            state.path,
            repoPaths,
            null,
            null,
            state.headSnapshot,
            null,
            state.viewState,
            state.statusState,
            state.updates,
            state.changes,
            state.filter,
            state.secondFilter,
            state.sortOrder,
            state.provider,
            state.ci,
            state.version.nextVersion(),
            settings);
    }

    /**
     * A null argument keeps the current value, so callers pass only what changed, and no field can
     * be cleared here; settings always replace the current ones.
     */
    public static RepositoryModel update(@NotNull RepositoryModel current, @Nullable Repository repository, @Nullable RefFilter refFilter,
            @Nullable GraphData graphData, @Nullable RepoSnapshot headSnapshot, @Nullable StatusState statusState,
            @Nullable LogFilter filter, @Nullable SortOrder sortOrder, @Nullable UpdatesState updates, @Nullable ChangesState changes,
            @Nullable ProviderState provider, @Nullable CiState ci, ModelSettings settings)
    {
        // New graph data must arrive together with a new head snapshot, even if the current model
        // already has one.
        Assertions.check(graphData == null || headSnapshot != null);

        final RepoPaths oldRepoPaths = current.repoPaths;
        // A repository is accepted only once repo paths exist and only if its root equals their
        // root; otherwise an InconsistencyException is thrown or the assertion fails.
        if (repository != null) {
            if (oldRepoPaths == null) {
                throw new InconsistencyException("repoPaths.2", "model=" + current);
            }
            Assertions.check(Objects.equals(repository.getRoot(), oldRepoPaths.getRoot()));
        }
        // The second filter follows a new filter only when a ref filter is active, either passed
        // now or already set. For example, new filter F with refFilter null and current ref filter
        // R gives F; with both null it gives NONE. With no new filter, the current second filter
        // stays.
        final var secondFilter = filter != null ?
            (refFilter != null || current.refFilter != null ? filter : LogFilter.NONE) : null;
        return new RepositoryModel(
            current.path,
            oldRepoPaths,
            repository,
            graphData != null ? graphData : current.graphData,
            headSnapshot != null ? headSnapshot : current.headSnapshot,
            refFilter != null ? refFilter : current.refFilter,
            current.viewState,
            statusState != null ? statusState : current.statusState,
            updates != null ? updates : current.updates,
            changes != null ? changes : current.changes,
            filter != null ? filter : current.filter,
            secondFilter != null ? secondFilter : current.secondFilter,
            sortOrder != null ? sortOrder : current.sortOrder,
            provider != null ? provider : current.provider,
            ci != null ? ci : current.ci,
            current.version.nextVersion(),
            settings);
    }

    /**
     * When both a repository and a head snapshot exist, this creates a new Repository from the old
     * root and settings, plus graph data whose three snapshot slots all hold one fresh CommitGraph
     * with empty stats; otherwise the repository and graph become null. Either way, the ref
     * filter, status, updates, changes, filters, sort order, provider and CI reset to defaults,
     * while the path, repo paths, head snapshot and view state carry over.
     */
    public static RepositoryModel reload(@NotNull RepositoryModel current, @NotNull ModelSettings settings)
    {
        final var oldRepository = current.repository;
        final var currentHead = current.headSnapshot;
        final Repository repo;
        final GraphData graph;
        if (oldRepository != null && currentHead != null) {
            repo = Repository.create(oldRepository.getRoot(), oldRepository.getSettings());
            final GraphSnapshot initial = new GraphSnapshot(CommitGraph.create(oldRepository), new GraphStats(Set.of(), Set.of(), Set.of(), Set.of(), 0));
            graph = new GraphData(defaultBranchFilter, initial, initial, initial, GraphLayout.DEFAULT, null, currentHead, Set.of());
        } else {
            repo = null;
            graph = null;
        }

        return new RepositoryModel(current.path, current.repoPaths, repo, graph, currentHead, null, current.viewState, null,
            null, null, LogFilter.NONE, LogFilter.NONE, SortOrder.DEFAULT, ProviderState.EMPTY, CiState.EMPTY, current.version.nextVersion(), settings);
    }

    /**
     * Sets the ref filter exactly as given, null included, which update cannot do. The second
     * filter copies the main filter when a ref filter is set and becomes NONE when it is cleared.
     * The model's own options are kept.
     */
    public static RepositoryModel withRefFilter(@NotNull RepositoryModel state, @Nullable RefFilter refFilter)
    {
        final var secondFilter = refFilter != null ? state.filter : LogFilter.NONE;
        return new RepositoryModel(state.path, state.repoPaths, state.repository, state.graphData, state.headSnapshot,
            refFilter, state.viewState, state.statusState, state.updates, state.changes, state.filter, secondFilter,
            state.sortOrder, state.provider, state.ci, state.version.nextVersion(), state.options);
    }

    /**
     * A null graph or status keeps the current one; the head snapshot is never replaced here.
     */
    public static RepositoryModel withGraphState(@NotNull RepositoryModel current, @Nullable GraphData graphState,
        @Nullable StatusState statusState, @NotNull ModelSettings settings)
    {
        return new RepositoryModel(
            current.path,
            current.repoPaths,
            current.repository,
            graphState != null ? graphState : current.graphData,
            current.headSnapshot,
            current.refFilter,
            current.viewState,
            statusState != null ? statusState : current.statusState,
            current.updates,
            current.changes,
            current.filter,
            current.secondFilter,
            current.sortOrder,
            current.provider,
            current.ci,
            current.version.nextVersion(),
            settings);
    }

    /**
     * Unlike update, this sets the repository without checking repo paths or roots, and null
     * clears it.
     */
    public static RepositoryModel withRepository(@NotNull RepositoryModel state, @Nullable Repository repository)
    {
        return new RepositoryModel(
            state.path,
            state.repoPaths,
            repository,
            state.graphData,
            state.headSnapshot,
            state.refFilter,
            state.viewState,
            state.statusState,
            state.updates,
            state.changes,
            state.filter,
            state.secondFilter,
            state.sortOrder,
            state.provider,
            state.ci,
            state.version.nextVersion(),
            state.options);
    }

    /**
     * Replaces only the provider state and keeps the model's options; the version still advances.
     */
    public static RepositoryModel withProvider(@NotNull RepositoryModel state, @NotNull ProviderState provider)
    {
        return new RepositoryModel(
            state.path,
            state.repoPaths,
            state.repository,
            state.graphData,
            state.headSnapshot,
            state.refFilter,
            state.viewState,
            state.statusState,
            state.updates,
            state.changes,
            state.filter,
            state.secondFilter,
            state.sortOrder,
            provider,
            state.ci,
            state.version.nextVersion(),
            state.options);
    }

    /**
     * Replaces only the CI state and keeps the model's options; the version still advances.
     */
    public static RepositoryModel withCi(@NotNull RepositoryModel state, @NotNull CiState ci)
    {
        return new RepositoryModel(
            state.path,
            state.repoPaths,
            state.repository,
            state.graphData,
            state.headSnapshot,
            state.refFilter,
            state.viewState,
            state.statusState,
            state.updates,
            state.changes,
            state.filter,
            state.secondFilter,
            state.sortOrder,
            state.provider,
            ci,
            state.version.nextVersion(),
            state.options);
    }

    /**
     * The old selection stands only when sel is non-empty, the filter has no patterns, and the
     * filter resolves against the current head snapshot to exactly sel. For example, an empty sel
     * always produces a new selection, even when the filter resolves to nothing.
     */
    public static RefSelection withSelection(@NotNull RefSelection filter, @NotNull Set sel,
        boolean flat, @NotNull RepositoryModel currentState)
    {
        // only reuse the previous filter when nothing changes
        if (sel.size() < 1 || !filter.getPatterns().isEmpty() || !Objects.equals(currentState.refsFor(filter), sel))
        {
            return RefSelection.withRefs(filter, sel, flat);
        }
        return filter;
    }

    /**
     * Builds the whole graph first, with full traversal, default traversal options, no progress
     * and no cancellation, then attaches one payload per provider item to the graph node of that
     * item's commit.
     */
    public static void populateGraph(CommitGraph graph, ProviderState provider, boolean topoOrder)
    {
        final TraversalOptions it = new TraversalOptions(TraversalMode.FULL, TraversalOptions.defaults());
        graph.build(Progress.none(), it, topoOrder, Cancellation.NEVER);

        for (ProviderItem data: provider.getItems()) {
            final LinkedNode node = data.getNode();
            // Items without a node, or whose commit is not in the built graph, are skipped without
            // notice.
            if (node == null) {
                continue;
            }
            final GraphNode addNode = graph.findNode(node.getCommitId());
            if (addNode == null) {
                continue;
            }

            final ProviderPayload payload = new ProviderPayload(data);
            addNode.addPayload(payload);
        }
    }

    /**
     * Returns the ref filter's refs, or an empty set when no ref filter is set.
     */
    public static Set refFilterSet(@NotNull RepositoryModel state)
    {
        return state.refFilter != null ? state.refFilter.getRefs() : Set.of();
    }

    private RepositoryModel(@NotNull Path path, @Nullable RepoPaths repoPaths, @Nullable Repository repository,
        @Nullable GraphData graphData, @Nullable RepoSnapshot headSnapshot, @Nullable RefFilter refFilter,
        @NotNull ViewState viewState, @Nullable StatusState statusState,
        @Nullable UpdatesState updates, @Nullable ChangesState changes, @NotNull LogFilter filter, @NotNull LogFilter secondFilter,
        @NotNull SortOrder sortOrder, @NotNull ProviderState provider, @NotNull CiState ci, @NotNull ModelVersion version,
        @NotNull ModelSettings options)
    {
        this.path = path;
        this.repoPaths = repoPaths;
        this.repository = repository;
        this.graphData = graphData;
        this.headSnapshot = headSnapshot;
        this.refFilter = refFilter;
        this.viewState = viewState;
        this.statusState = statusState;
        this.updates = updates;
        this.changes = changes;
        this.filter = filter;
        this.secondFilter = secondFilter;
        this.sortOrder = sortOrder;
        this.provider = provider;
        this.ci = ci;
        this.version = version;
        this.options = options;
     }

    @Override
    public String toString()
    {
        // The head commit comes from the snapshot's work tree; a missing snapshot or head prints
        // as <null>.
        final var workHead = headSnapshot != null ? headSnapshot.workTree.getHead() : null;
        return path + DebugFlags.identity(this) + "(version=" + version + ";HEAD=" + (workHead != null ? CommitFormat.format(workHead): "<null>") +
            ";provider=" + provider.getName() + ";ci=" + ci.getName();
    }

    public @NotNull Path getPath()
    {
        return path;
    }

    public @Nullable RepoPaths getRepoPaths()
    {
        return repoPaths;
    }

    public @Nullable Repository getRepository()
    {
        return repository;
    }

    /**
     * Returns the graph of the graph data's current snapshot, or null when there is no graph data;
     * RepoModelHolder notifies listeners only once this is non-null.
     */
    public @Nullable CommitGraph getGraph()
    {
        return graphData != null ? graphData.getCurrent().graph : null;
    }

    public @Nullable RefFilter getRefFilter()
    {
        return refFilter;
    }

    public @Nullable StatusState getStatusState()
    {
        return statusState;
    }

    /**
     * Returns the head snapshot's node store, which RepoSnapshot.create reuses across successive
     * snapshots.
     */
    public @Nullable NodeStore getHead()
    {
        return headSnapshot != null ? headSnapshot.nodeStore : null;
    }

    public @Nullable UpdatesState getUpdates()
    {
        return updates;
    }

    public @Nullable ChangesState getChanges()
    {
        return changes;
    }

    public @NotNull LogFilter getFilter()
    {
        return filter;
    }

    public @NotNull LogFilter getSecondFilter()
    {
        return secondFilter;
    }

    public @NotNull SortOrder getSortOrder()
    {
        return sortOrder;
    }

    public @NotNull ProviderState getProvider()
    {
        return provider;
    }

    public @NotNull CiState getCi()
    {
        return ci;
    }

    /**
     * Returns an empty set when there is no graph data.
     */
    public @NotNull Set getHiddenRefs()
    {
        return graphData != null ? graphData.getHiddenRefs() : Collections.emptySet();
    }

    /**
     * Resolves the selection against the head snapshot; without one the result is always empty,
     * and withSelection compares against this result.
     */
    public @NotNull Set refsFor(@NotNull RefSelection filter)
    {
        return headSnapshot != null ? filter.resolve(headSnapshot) : Collections.emptySet();
    }

    public @Nullable BranchFilter getBranchFilter()
    {
        return graphData != null ? graphData.getBranchFilter() : null;
    }

    public @NotNull ModelSettings getOptions()
    {
        return options;
    }

    /**
     * True only when graph data exists and reports itself loaded.
     */
    public boolean isGraphLoaded()
    {
        return graphData != null && graphData.isLoaded();
    }

    @Nullable GraphData getGraphState()
    {
        return graphData;
    }

    @Nullable RepoSnapshot getHeadSnapshot()
    {
        return headSnapshot;
    }

    @NotNull ViewState getViewState()
    {
        return viewState;
    }
}
