package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The parts a compare opens with: the compare service, git and the UI.
 */
public final class SessionContext {
	@NotNull
	private final FileCompareService compareService;
	@NotNull
	private final GitEnvironment git;
	@NotNull
	private final UiContext uiContext;

	public SessionContext(@NotNull FileCompareService compareService, @NotNull GitEnvironment git, @NotNull UiContext uiContext) {
		this.compareService = compareService;
		this.git = git;
		this.uiContext = uiContext;
	}

	@NotNull
	public FileCompareService getCompareService() {
		return compareService;
	}

	@NotNull
	public GitEnvironment getGit() {
		return git;
	}

	@NotNull
	public UiContext getUiContext() {
		return uiContext;
	}
}
