/*
 * Renders repository tree items as icons, one-line labels and multi-line detail text. resolveIcon
 * picks a FileStatus from the entry state, the change levels and, for repository roots,
 * availability, conflicts, the running operation and cloning activity. It also sets an
 * incoming/outgoing overlay from tracking state. All icon results share one CompositeIcon with two
 * layers that each call overwrites, so a returned icon reflects only the latest call. appendLabel
 * and appendDetails add the branch or commit, the running operation, upstream comparison and
 * remotes for root items.
 */
package norterex;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.syntevo.norterex.TextColors;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryRenderer extends NodeRenderer {
	/**
	 * Supplies upstream tracking state per repository. It may return null, which skips tracking
	 * output.
	 */
	private final TrackingStateProvider stateSource;
	private final NiceNameProvider niceNames;
	/**
	 * One mutable composite reused for every icon request. The first layer holds the status icon
	 * and the second the incoming/outgoing overlay.
	 */
	private final CompositeIcon iconState;
	private final IconLayer iconSetter;
	private final IconLayer labelSetter;

	/**
	 * Versioned entries show only the display name when unchanged and only the modified suffix
	 * when changed. Other states show their name, with the suffix added when changed, except for
	 * ignored, skipped, missing and unversioned.
	 */
	public static void appendState(@NotNull EntryState state, boolean multiline, StyledText text) {
		StringBuilder sb = new StringBuilder();
		if (state == EntryState.versioned) {
			if (!multiline) {
				sb.append(EntryState.getDisplayName(state));
			} else {
				sb.append(Messages.getModifiedSuffix());
			}
		} else {
			sb.append(EntryState.getDisplayName(state));
			if (state != EntryState.ignored && state != EntryState.skipped && state != EntryState.missing && state != EntryState.unversioned && multiline) {
				sb.append(Messages.getModifiedSuffix());
			}

		}
		text.appendBold(sb.toString());
	}

	public RepositoryRenderer(@NotNull TrackingStateProvider stateSource, @NotNull RendererContext context, @NotNull NiceNameProvider niceNames) {
		super(context);

		this.stateSource = stateSource;
		this.niceNames = niceNames;

		// The base image is the plain normal icon, since forState(versioned, 0) returns
		// FileStatus.normal. The layers set in resolveIcon draw on top of it.
		this.iconState = CompositeIcon.create(FileStatus.forState(EntryState.versioned, 0)
			.getIcon(false, false), 0, 0);
		// Layer order matters: the status layer is added first, so the overlay layer added next
		// sits above it.
		this.iconSetter = this.iconState.addLayer();
		this.labelSetter = this.iconState.addLayer();
	}

	@Override
	@Nullable
	public IconImage getIcon(TreeItem value, RepositoryEntry ref, @NotNull RenderOptions customization, CellState cellState) {
		// isUnfolded is always false here, so the state level comes from the item's change levels.
		return this.resolveIcon(value, cellState, false);
	}

	@Override
	public boolean appendLabel(TreeItem value, CellState cellState, RepositoryEntry ref, LabelText text) {
		// Items other than FileTreeItem get no extra label, and false is returned.
		if (value instanceof FileTreeItem) {
			FileTreeItem aLeaf = (FileTreeItem) value;
			if (!aLeaf.getLocation().equals(RelativeLocation.ROOT)) {

				String label = aLeaf.getLabel();
				String name = aLeaf.getLocation().getName();

				// The location name is appended in parentheses only when it differs from the
				// displayed label, for example a label of "app" at location "application".
				if (!Objects.equals(label, name)) {
					text.append(" (" + name + ")");
				}


				return true;
			} else {
				// Root items get the repository status suffix instead of the name, with isBusy
				// passed as the unfolded flag.
				appendStatus(aLeaf.getRepository(), isBusy(aLeaf), cellState, text);
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public void appendDetails(TreeItem value, RepositoryEntry ref, StyledText text) {
		if (value instanceof FileTreeItem) {
			FileTreeItem aLeaf = (FileTreeItem) value;
			if (aLeaf.getLocation().equals(RelativeLocation.ROOT)) {
				RepositoryInfo info = aLeaf.getRepository();
				RepositoryAvailability availability = info.getAvailability();
				if (availability != null) {
					// Activity is looked up only when a ref is given. Without one, the cloning
					// message never appears.
					RepositoryActivity activity = ref != null ? repositoryStatuses.getStatus(ref.getPath(), false) : null;
					if (activity != null && activity.isCloning()) {
						text.append("Repository is ");
						text.appendBold("cloning");
					} else if (availability != RepositoryAvailability.available) {
						text.append("Repository at ");
						text.append(PathFormatter.format(info.getPath()));
						text.append(" is ");
						text.appendBold(availability.toString());
						return;
					}
				}
			}

			// The entry counts as changed when either its own or its children's change level is
			// not none, which adds the modified suffix.
			appendState(aLeaf.getEntryState(), aLeaf.getOwnChanges() != ChangeLevel.none || aLeaf.getChildChanges() != ChangeLevel.none, text);
			if (aLeaf.getLocation().equals(RelativeLocation.ROOT)) {
				this.appendRepoDetails(aLeaf.getRepository(), isBusy(aLeaf), text);
			}

		}
	}

	protected final void appendStatus(@NotNull RepositoryInfo repository, boolean isUnfolded, @NotNull CellState cellState, @NotNull LabelText text) {
		RepositoryAvailability availability = repository.getAvailability();
		// A null availability means nothing is known yet, so no status is appended.
		if (availability == null) {
			return;
		}

		if (availability != RepositoryAvailability.available) {
			text.appendColored(" <" + availability + ">", TextColors.dimmed);
		} else {
			RepositoryOperation operation = repository.getOperation();
			// An operation in progress is shown in the attention colour and takes precedence over
			// branch or commit info.
			if (operation == RepositoryOperation.rebasing) {
				text.appendColored(" <rebasing>", TextColors.attention);
			} else if (operation == RepositoryOperation.merging) {
				text.appendColored(" <merging>", TextColors.attention);
			} else if (operation == RepositoryOperation.cherryPicking) {
				text.appendColored(" <cherry-picking>", TextColors.attention);
			} else if (operation == RepositoryOperation.reverting) {
				text.appendColored(" <reverting>", TextColors.attention);
			} else if (operation == RepositoryOperation.bisecting) {
				text.appendColored(" <bisecting>", TextColors.attention);
			} else {
				GitRef branch = repository.getHead().getBranch(true);
				GitCommit commit = repository.getHeadCommit();
				List refs = getRefList(repository, isUnfolded);
				// Unselected rows use the dimmed colour for the rest of the suffix. Selected rows
				// keep the default colour.
				if (!cellState.isSelected()) {
					text.setColor(TextColors.dimmed);
				}

				if (branch != null) {
					text.append(" (");
					text.append(branch.getDisplayName());
					text.append(")");
				} else if (refs != null) {
					GitRef ref = (GitRef) refs.getFirst();
					text.append(" (");
					text.setBold(true);
					text.append(ref.getDisplayName());
					if (refs.size() >= 2) {
						text.append(TextUtils.withEllipsis(""));
					}

					text.setBold(false);
					text.append(")");
				} else if (commit != null) {
					text.append(" (");
					String summary = CommitMessages.getSummary(commit.getMessage());
					text.append(CommitIds.abbreviate(commit.getId()));
					text.append(": ");
					text.setBold(true);
					text.append(summary);
					text.setBold(false);
					text.append(")");
				} else {
					text.setColor(TextColors.dimmed);
					text.append(" (<unknown branch/commit>)");
				}
			}
		}
	}

	protected final void appendRepoDetails(@NotNull RepositoryInfo repository, boolean isUnfolded, @NotNull StyledText text) {
		// The location line is shown only when the item is not unfolded.
		if (!isUnfolded) {
			Path path = repository.getPath();
			text.newLines(1);
			TooltipLabels.appendKey("Location", text);
			text.append(PathFormatter.getInstance().formatDisplay(PathUtils.normalize(path)));
		}

		RepositoryConfig config = repository.getConfig();
		GitRef branch = repository.getCurrentBranch();
		if (branch != null) {
			BranchTooltips.appendBranch(branch, text);
			BranchConfig branchConfig = config.getBranchConfig(branch);
			TrackingState state = this.stateSource.getState(repository);
			// Upstream, comparison and count lines need tracking state. Without it, only the
			// branch itself is described.
			if (state != null) {
				GitRef trackingRef = branchConfig != null ? branchConfig.getTrackedRef() : null;
				BranchTooltips.appendUpstream(branch, state.getUpstream(), trackingRef, text);
				BranchTooltips.appendComparison(branch, state.getUpstream(), state.getBaseCommit(), text);
				BranchTooltips.appendCounts(state.getUpstream(), state.getBaseCommit(), state.getIncomingCount(), state.getOutgoingCount(), text);
			}
		} else {
			// Without a current branch, the head commit hash is shown in full, and in the unfolded
			// case the refs pointing at it are listed too.
			CommitId commit = repository.getHeadCommitId();
			if (commit != null) {
				text.newLines(1);
				TooltipLabels.appendKey("Commit", text);
				text.append(commit.getHash());
				List refs = getRefList(repository, isUnfolded);
				if (refs != null) {
					text.newLines(1);
					TooltipLabels.appendKey(" with Refs", text);
					int noOfColumns = 0;

					for (Iterator i = refs.iterator(); i.hasNext(); ) {
						GitRef ref = (GitRef) i.next();
						text.append(ref.getDisplayName());
						if (!i.hasNext()) {
							break;
						}

						text.append(",");
						// The counter rises after each comma and wraps once it passes 10, so 11
						// refs fit on a line before a break. For example, the 11th ref's comma
						// raises it to 11, which starts a new line and resets it to 0.
						if (++noOfColumns > 10) {
							text.newLines(1);
							noOfColumns = 0;
						} else {
							text.append(" ");
						}
					}
				}
			}
		}

		RepositoryOperation operation = repository.getOperation();
		if (operation == RepositoryOperation.rebasing) {
			text.newLines(1);
			text.append("Rebasing");
		} else if (operation == RepositoryOperation.merging) {
			text.newLines(1);
			text.append("Merging ");
			StringBuilder mergingText = new StringBuilder();
			// Each merge head is shown by its nice name, or by its full hash when the provider
			// returns null.
			StringJoining.join(repository.getMergeInfo().getHeads(), mergingText,
				jCommit -> {
					CommitId commit = (CommitId) jCommit;
					String niceName = niceNames.getNiceName(repository, commit);
					return niceName != null ? niceName : commit.getHash();
				}
			);
			text.append(mergingText.toString());
		} else if (operation == RepositoryOperation.cherryPicking) {
			text.newLines(1);
			text.append("Cherry-picking");
		} else if (operation == RepositoryOperation.reverting) {
			text.newLines(1);
			text.append("Reverting");
		} else if (operation == RepositoryOperation.bisecting) {
			text.newLines(1);
			text.append("Bisecting");
		}

		List remotes = config.getRemotes();
		if (remotes.size() > 0) {
			text.newLines(1);
			// A single remote shares one line with its URL and name in parentheses. Several
			// remotes each get a dimmed "Remote" prefix and their own line.
			if (remotes.size() == 1) {
				TooltipLabels.appendKey("Remote", text);
				Remote remote = (Remote) remotes.getFirst();
				RemoteUrl remoteUrl = remote.getUrl();
				if (remoteUrl != null) {
					text.append(remoteUrl + " (" + remote.getName() + ")");
				} else {
					text.append(remote.getName());
				}
			} else {
				Iterator i = remotes.iterator();

				while (i.hasNext()) {
					Remote remote = (Remote) i.next();
					text.appendColored("Remote ", TextColors.dimmed);
					text.append(remote.getName());
					TooltipLabels.appendSeparator(text);
					RemoteUrl remoteUrl = remote.getUrl();
					if (remoteUrl != null) {
						text.append(remoteUrl.toDisplayString());
					}

					text.newLines(1);
				}
			}
		}
	}

	@Nullable
	protected IconImage resolveIcon(@NotNull TreeItem value, @NotNull CellState cellState, boolean isUnfolded) {
		IconImage stateIcon;
		if (value instanceof FileTreeItem) {
			FileTreeItem aLeaf = (FileTreeItem) value;
			EntryState state = aLeaf.getEntryState();
			RepositoryInfo repository = aLeaf.getLocation().isRoot() ? aLeaf.getRepository() : null;
			RepositoryActivity activity = repository != null ? repositoryStatuses.getStatus(repository.getPath(), false) : null;
			// The unfolded case forces the highest level. Otherwise a recent update raises an
			// unchanged entry to level 1.
			int stateLevel = isUnfolded ? 2 : getStateLevel(aLeaf, activity != null && activity.isUpdated());
			if (repository != null) {
				RepositoryAvailability availability = repository.getAvailability();
				FileStatus status;
				// Cloning shows as normal whatever the availability. An available repository, or
				// one with unknown availability, shows conflicts first, then any running operation
				// as merge, then its entry state. Missing repositories show as missing and every
				// other unavailable state as ignored.
				if (activity != null && activity.isCloning()) {
					status = FileStatus.normal;
				} else if (availability == null || availability == RepositoryAvailability.available) {
					if (repository.hasConflicts()) {
						status = FileStatus.conflict;
					} else if (repository.getOperation() != RepositoryOperation.none) {
						status = FileStatus.merge;
					} else {
						status = FileStatus.forState(state, stateLevel);
					}
				} else if (availability == RepositoryAvailability.missing) {
					status = FileStatus.missing;
				} else {
					status = FileStatus.ignored;
				}

				// Roots always use the locked icon variant, so the selection flag has no effect on
				// their status icon.
				stateIcon = status.getIcon(cellState.isSelected(), true);
				TrackingState repositoryState = this.stateSource.getState(repository);
				boolean incoming = false;
				// Local changes from activity and an outgoing count from either source are both
				// folded into the same flag passed to updateOverlay.
				boolean stashed = activity != null && activity.hasLocalChanges();
				// Tracking state takes precedence for the counts. Activity counts are used only
				// when no tracking state exists.
				if (repositoryState != null) {
					incoming = repositoryState.getIncomingCount() > 0;
					stashed |= repositoryState.getOutgoingCount() > 0;
				} else if (activity != null) {
					incoming = activity.getIncomingCount() > 0;
					stashed |= activity.getOutgoingCount() > 0;
				}

				this.updateOverlay(incoming, stashed, this.labelSetter);
			} else {
				stateIcon = FileStatus.forState(state, stateLevel).getIcon(cellState.isSelected(), false);
				// Non-root items hide the overlay layer so a value left over from an earlier root
				// does not show.
				this.labelSetter.setVisible(false);
			}

			// The status layer is set on the shared composite, so the returned object changes on
			// the next call.
			this.iconSetter.setIcon(stateIcon);
			return this.iconState;
		} else {
			return null;
		}
	}

	private static boolean isBusy(FileTreeItem aLeaf) {
		// True for an item whose own location is a root while its parent location is not.
		return !aLeaf.getParentLocation().isRoot() && aLeaf.getLocation().isRoot();
	}

	@Nullable
	private static List getRefList(@NotNull RepositoryInfo repository, boolean isUnfolded) {
		if (!isUnfolded) {
			return null;
		} else {
			List refs = repository.getHeadRefs();
			// An empty head ref list is turned into null, so callers test only for null.
			return refs.size() >= 1 ? refs : null;
		}
	}

	private static int getStateLevel(FileTreeItem aLeaf, boolean updated) {
		// A major change on the entry or its children gives 2, a minor change or an update gives
		// 1, and otherwise 0. For example, own changes minor, child changes none and not updated
		// gives 1.
		if (aLeaf.getOwnChanges() != ChangeLevel.major && aLeaf.getChildChanges() != ChangeLevel.major) {
			if (aLeaf.getOwnChanges() != ChangeLevel.minor && aLeaf.getChildChanges() != ChangeLevel.minor && !updated) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 2;
		}
	}
}
