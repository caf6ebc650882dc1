/*
 * Captures a repository's node store, remote info and HEAD ref entries, together with the work
 * tree, node index, graph root and root node derived from the Git repository. create reuses the
 * previous snapshot's node store and remote info when one is given, builds the other parts, then
 * calls populate. populate updates the node store with the commits to keep and passes the read
 * result to the remote info. The node store and remote info are therefore shared and changed
 * across successive snapshots.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RepoSnapshot
{
    @NotNull public final RemoteInfo remoteInfo;
    @NotNull public final NodeStore nodeStore;
    @NotNull public final List<RefEntry> headRefs;

    @NotNull public final Repository repo;
    @NotNull public final GraphSettings graphSettings;
    @NotNull public final WorkTree workTree;
    @NotNull public final NodeIndex nodeIndex;
    @NotNull public final GraphRoot graphRoot;
    @NotNull public final TreeNode rootNode;

    public static RepoSnapshot create(@NotNull Repository repo, @Nullable BranchFilter branchFilter,
                                      @NotNull GitRepository gitRepo, @NotNull NodeCacheProvider nodeCacheProvider,
                                      @Nullable RepoSnapshot prevSnapshot, @NotNull NodeSource nodeSource)
        throws GitException
    {
        final NodeStore head;
        final RemoteInfo remoteInfo;
        // Reusing these instances means populate changes objects that the previous snapshot also
        // holds.
        if (prevSnapshot != null) {
            head = prevSnapshot.nodeStore;
            remoteInfo = prevSnapshot.remoteInfo;
        } else {
            head = new NodeStore(nodeSource);
            remoteInfo = RemoteInfo.create();
        }

        final RepoKey nodeCacheKey = gitRepo.getRepoKey();
        final NodeCache nodeCache = nodeCacheProvider.getNodeCache(nodeCacheKey);

        final NodeIndex nodeIndex = NodeIndexRegistry.getInstance().getIndex(nodeCacheKey);
        final TreeNode rootNode = head.loadRoot(nodeCache, NodeLoaders.forRepository(gitRepo));

        final WorkTree workTree = repo.getWorkTree();
        final GraphRoot graphRoot = GraphRoot.create(RootResolver.resolve(gitRepo, RelativeLocation.ROOT), repo.getLayout(), gitRepo);
        final GraphSettings graphSettings = GraphSettings.create(workTree, null, false, false);
        // HEAD entries are read before construction because populate needs them to choose the
        // commits to keep.
        final List<RefEntry> headRefs = gitRepo.getEntries("HEAD", true);
        final var snapshot = new RepoSnapshot(repo, graphSettings, workTree, nodeIndex, graphRoot, rootNode,
            remoteInfo, head, headRefs);
        populate(branchFilter, gitRepo, snapshot);
        return snapshot;
    }

    public static void populate(@Nullable BranchFilter branchFilter, @NotNull GitRepository gitRepo,
        @NotNull RepoSnapshot snapshot) throws GitException
    {
        final RepositorySupplier repoLookup = () -> gitRepo;
        final ReadData readData = new ReadData();

        // With no branch filter or no ref selection, no refs match, and only the HEAD commits
        // added below are kept.
        final var filter = branchFilter != null ? branchFilter.getRefSelection() : null;
        final Set matchedRefs = filter != null ? filter.resolve(snapshot) : Collections.emptySet();
        // The refs collected here from the matched refs seed the set of commits to keep.
        final var referencedRefs = RefClosure.collect(matchedRefs);
        final HashSet<CommitId> refsToKeep = new HashSet<>(referencedRefs);
        // Both ids of each HEAD entry are added; addRef skips null ids and the set absorbs
        // duplicates.
        for (final RefEntry refInfo: snapshot.headRefs) {
            addRef(refInfo.getSecondId(), refsToKeep);
            addRef(refInfo.getFirstId(), refsToKeep);
        }

        snapshot.nodeStore.update(snapshot.workTree, refsToKeep, false, snapshot.rootNode, 
            repoLookup, snapshot.nodeIndex, readData, NodeReadMode.DEFAULT, ReadProgress.NONE);
        // This must follow the node store update because it reads what that update wrote into
        // readData.
        snapshot.remoteInfo.update(gitRepo, readData.getResult());
    }

    private RepoSnapshot(@NotNull Repository repo, @NotNull GraphSettings graphSettings, @NotNull WorkTree workTree,
        @NotNull NodeIndex nodeIndex, @NotNull GraphRoot graphRoot, @NotNull TreeNode rootNode,
        @NotNull RemoteInfo remoteInfo,
        @NotNull NodeStore nodeStore,
        @NotNull List<RefEntry> headRefs)
    {
        this.repo = repo;
        this.graphSettings = graphSettings;
        this.workTree = workTree;
        this.nodeIndex = nodeIndex;
        this.graphRoot = graphRoot;
        this.rootNode = rootNode;

        this.remoteInfo = remoteInfo;
        this.nodeStore = nodeStore;
        // Stored as an unmodifiable copy, so later changes to the caller's list do not reach the
        // snapshot.
        this.headRefs = List.copyOf(headRefs);
    }

    private static void addRef(@Nullable CommitId ref, @NotNull Set<CommitId> refs)
    {
        if (ref != null) {
            refs.add(ref);
        }
    }
}
