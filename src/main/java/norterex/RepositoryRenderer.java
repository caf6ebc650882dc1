package norterex;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.syntevo.norterex.TextColors;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryRenderer extends NodeRenderer {
	private final TrackingStateProvider stateSource;
	private final NiceNameProvider niceNames;
	private final CompositeIcon iconState;
	private final IconLayer iconSetter;
	private final IconLayer labelSetter;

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

	public RepositoryRenderer(@NotNull TrackingStateProvider stateSource, @NotNull RendererContext omc, @NotNull NiceNameProvider niceNames) {
		super(omc);

		this.stateSource = stateSource;
		this.niceNames = niceNames;

		this.iconState = CompositeIcon.create(FileStatus.forState(EntryState.versioned, 0)
			.getIcon(false, false), 0, 0);
		this.iconSetter = this.iconState.addLayer();
		this.labelSetter = this.iconState.addLayer();
	}

	@Override
	@Nullable
	public IconImage getIcon(TreeItem value, RepositoryEntry ref, @NotNull RenderOptions customization, CellState background) {
		return this.resolveIcon(value, background, false);
	}

	@Override
	public boolean appendLabel(TreeItem value, CellState background, RepositoryEntry ref, LabelText text) {
		if (value instanceof FileTreeItem) {
			FileTreeItem aLeaf = (FileTreeItem) value;
			if (!((FileTreeItem) aLeaf).getLocation().equals(RelativeLocation.ROOT)) {

				String label = aLeaf.getLabel();
				String name = aLeaf.getLocation().getName();

				if (!Objects.equals(label, name)) {
					text.append(" (" + name + ")");
				}


				return true;
			} else {
				appendStatus(aLeaf.getRepository(), isBusy(aLeaf), background, text);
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
				RepositoryAvailability mode = info.getAvailability();
				if (mode != null) {
					RepositoryActivity lock = ref != null ? repositoryStatuses.getStatus(ref.getPath(), false) : null;
					if (lock != null && lock.isCloning()) {
						text.append("Repository is ");
						text.appendBold("cloning");
					} else if (mode != RepositoryAvailability.available) {
						text.append("Repository at ");
						text.append(PathFormatter.format(info.getPath()));
						text.append(" is ");
						text.appendBold(mode.toString());
						return;
					}
				}
			}

			appendState(aLeaf.getEntryState(), aLeaf.getOwnChanges() != ChangeLevel.none || aLeaf.getChildChanges() != ChangeLevel.none, text);
			if (aLeaf.getLocation().equals(RelativeLocation.ROOT)) {
				this.appendRepoDetails(aLeaf.getRepository(), isBusy(aLeaf), text);
			}

		}
	}

	protected final void appendStatus(@NotNull RepositoryInfo repository, boolean isUnfolded, @NotNull CellState background, @NotNull LabelText text) {
		RepositoryAvailability mode = repository.getAvailability();
		if (mode == null) {
			return;
		}

		if (mode != RepositoryAvailability.available) {
			text.appendColored(" <" + mode + ">", TextColors.dimmed);
		} else {
			RepositoryOperation processMode = repository.getOperation();
			if (processMode == RepositoryOperation.rebasing) {
				text.appendColored(" <rebasing>", TextColors.attention);
			} else if (processMode == RepositoryOperation.merging) {
				text.appendColored(" <merging>", TextColors.attention);
			} else if (processMode == RepositoryOperation.cherryPicking) {
				text.appendColored(" <cherry-picking>", TextColors.attention);
			} else if (processMode == RepositoryOperation.reverting) {
				text.appendColored(" <reverting>", TextColors.attention);
			} else if (processMode == RepositoryOperation.bisecting) {
				text.appendColored(" <bisecting>", TextColors.attention);
			} else {
				GitRef branch = repository.getHead().getBranch(true);
				GitCommit commit = repository.getHeadCommit();
				List refs = getRefList(repository, isUnfolded);
				if (!background.isSelected()) {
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
					String niceKey = CommitMessages.getSummary(commit.getMessage());
					text.append(CommitIds.abbreviate(commit.getId()));
					text.append(": ");
					text.setBold(true);
					text.append(niceKey);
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
		if (!isUnfolded) {
			Path path = repository.getPath();
			text.newLines(1);
			TooltipLabels.appendKey("Location", text);
			text.append(PathFormatter.getInstance().formatDisplay(PathUtils.normalize(path)));
		}

		RepositoryConfig ref = repository.getConfig();
		GitRef branch = repository.getCurrentBranch();
		if (branch != null) {
			BranchTooltips.appendBranch(branch, text);
			BranchConfig aBranch = ref.getBranchConfig(branch);
			TrackingState state = this.stateSource.getState(repository);
			if (state != null) {
				GitRef trackingRef = aBranch != null ? aBranch.getTrackedRef() : null;
				BranchTooltips.appendUpstream(branch, state.getUpstream(), trackingRef, text);
				BranchTooltips.appendComparison(branch, state.getUpstream(), state.getBaseCommit(), text);
				BranchTooltips.appendCounts(state.getUpstream(), state.getBaseCommit(), Integer.valueOf(state.getIncomingCount()), Integer.valueOf(state.getOutgoingCount()), text);
			}
		} else {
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
						GitRef refx = (GitRef) i.next();
						text.append(refx.getDisplayName());
						if (!i.hasNext()) {
							break;
						}

						text.append(",");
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

		RepositoryOperation currentMode = repository.getOperation();
		if (currentMode == RepositoryOperation.rebasing) {
			text.newLines(1);
			text.append("Rebasing");
		} else if (currentMode == RepositoryOperation.merging) {
			text.newLines(1);
			text.append("Merging ");
			StringBuilder mergingText = new StringBuilder();
			StringJoining.join(repository.getMergeInfo().getHeads(), mergingText,
				jCommit -> {
					CommitId commit = (CommitId) jCommit;
					String niceName = niceNames.getNiceName(repository, commit);
					return niceName != null ? niceName : commit.getHash();
				}
			);
			text.append(mergingText.toString());
		} else if (currentMode == RepositoryOperation.cherryPicking) {
			text.newLines(1);
			text.append("Cherry-picking");
		} else if (currentMode == RepositoryOperation.reverting) {
			text.newLines(1);
			text.append("Reverting");
		} else if (currentMode == RepositoryOperation.bisecting) {
			text.newLines(1);
			text.append("Bisecting");
		}

		List remotes = ref.getRemotes();
		if (remotes.size() > 0) {
			text.newLines(1);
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
	protected IconImage resolveIcon(@NotNull TreeItem value, @NotNull CellState background, boolean isUnfolded) {
		IconImage stateIcon;
		if (value instanceof FileTreeItem) {
			FileTreeItem aLeaf = (FileTreeItem) value;
			EntryState state = aLeaf.getEntryState();
			RepositoryInfo repository = aLeaf.getLocation().isRoot() ? aLeaf.getRepository() : null;
			RepositoryActivity lock = repository != null ? repositoryStatuses.getStatus(repository.getPath(), false) : null;
			int stateLevel = isUnfolded ? 2 : getStateLevel(aLeaf, lock != null && lock.isUpdated());
			if (repository != null) {
				RepositoryAvailability mode = repository.getAvailability();
				FileStatus status;
				if (lock != null && lock.isCloning()) {
					status = FileStatus.normal;
				} else if (mode == null || mode == RepositoryAvailability.available) {
					if (repository.hasConflicts()) {
						status = FileStatus.conflict;
					} else if (repository.getOperation() != RepositoryOperation.none) {
						status = FileStatus.merge;
					} else {
						status = FileStatus.forState(state, stateLevel);
					}
				} else if (mode == RepositoryAvailability.missing) {
					status = FileStatus.missing;
				} else {
					status = FileStatus.ignored;
				}

				stateIcon = status.getIcon(background.isSelected(), true);
				TrackingState repositoryState = this.stateSource.getState(repository);
				boolean incoming = false;
				boolean stashed = lock != null && lock.hasLocalChanges();
				if (repositoryState != null) {
					incoming = repositoryState.getIncomingCount() > 0;
					stashed |= repositoryState.getOutgoingCount() > 0;
				} else if (lock != null) {
					incoming = lock.getIncomingCount() > 0;
					stashed |= lock.getOutgoingCount() > 0;
				}

				this.updateOverlay(incoming, stashed, this.labelSetter);
			} else {
				stateIcon = FileStatus.forState(state, stateLevel).getIcon(background.isSelected(), false);
				this.labelSetter.setVisible(false);
			}

			this.iconSetter.setIcon(stateIcon);
			return this.iconState;
		} else {
			return null;
		}
	}

	private static boolean isBusy(FileTreeItem aLeaf) {
		return !aLeaf.getParentLocation().isRoot() && aLeaf.getLocation().isRoot();
	}

	@Nullable
	private static List getRefList(@NotNull RepositoryInfo repository, boolean isUnfolded) {
		if (!isUnfolded) {
			return null;
		} else {
			List refs = repository.getHeadRefs();
			return refs.size() >= 1 ? refs : null;
		}
	}

	private static int getStateLevel(FileTreeItem aLeaf, boolean updated) {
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
