package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the parts of a repository share: the repository, settings, Git config, logs, Jira cache.
 */
public final class RepositoryContext {
	private static final Logger REQUEST_LOG = LoggerFactory.getLogger("norterex.ai.requests");
	private static final Logger EVENT_LOG = LoggerFactory.getLogger("norterex.ai.events");
	private final LocalRepositoryRoot repository;
	private final GitEnvironment git;
	private final SettingsStore settings;
	private final Map<String, Object> jiraCache = new ConcurrentHashMap<>();

	public RepositoryContext(@NotNull LocalRepositoryRoot repository, @NotNull GitEnvironment git, @NotNull SettingsStore settings) {
		this.repository = repository;
		this.git = git;
		this.settings = settings;
	}

	@NotNull
	public LocalRepositoryRoot getRepository() {
		return repository;
	}

	@NotNull
	public SettingsStore getSettings() {
		return settings;
	}

	/**
	 * Jira answers kept for the repository's runs (see QueryBuffer).
	 */
	@NotNull
	public Map<String, Object> getJiraCache() {
		return jiraCache;
	}

	/**
	 * Jira queries are cancelled once the window of the context is closed.
	 */
	@NotNull
	public ProgressFactory createProgressFactory(@NotNull UiContext context) {
		return new CancelHandler(context)::isCancelled;
	}

	@NotNull
	public RepositoryConfig getRepositoryConfig() {
		return RepositoryConfig.read(git, repository.getPath());
	}

	/**
	 * Where requests are logged for the generators that ask for it.
	 */
	@NotNull
	public Logger getRequestLog() {
		return REQUEST_LOG;
	}

	@NotNull
	public Events getEvents() {
		return EVENT_LOG::debug;
	}

	// Records what the user did, e.g. "ai.commitMessageGeneration.invoke.anthropic".
	public interface Events {
		void record(@NotNull String event);
	}
}
