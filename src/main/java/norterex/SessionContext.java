/*
 * Holds the compare service, Git environment and UI context for a session; the three references
 * are fixed at construction and only read back.
 */
package norterex;

public final class SessionContext {
	private final FileCompareService compareService;
	private final GitEnvironment git;
	private final UiContext uiContext;

	public SessionContext(FileCompareService compareService, GitEnvironment git, UiContext uiContext) {
		this.compareService = compareService;
		this.git = git;
		this.uiContext = uiContext;
	}

	public FileCompareService getCompareService() {
		return compareService;
	}

	public GitEnvironment getGit() {
		return git;
	}

	public UiContext getUiContext() {
		return uiContext;
	}
}
