/*
 * Resolves the API key for a model. GitHub-provider models first try a token from the repository
 * configuration; otherwise every model uses the key from its ModelConfig. create keeps the first
 * ModelRef found among the working state's model sources. getGithubToken uses the config entry
 * matching that ref, or else the first GitHub account with a token. It then resolves that entry
 * through the repository config with the UI context.
 */
package norterex;

import java.io.IOException;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitHubAwareApiKeyResolver implements ApiKeyResolver {
	@Nullable
	private final ModelRef model;
	@NotNull
	private final RepositoryContext context;
	@NotNull
	private final UiContext uiContext;

	public static ApiKeyResolver create(@NotNull WorkingState state, @NotNull RepositoryContext context, @NotNull UiContext uiContext) {
		ModelRef model = null;
		for (ModelSource source : state.getModelSettings().getSources()) {
			model = source.getModelRef();
			// Stops at the first source with a non-null ref; if none has one, model stays null and
			// only the account search is used.
			if (model != null) {
				break;
			}
		}

		return new GitHubAwareApiKeyResolver(model, context, uiContext);
	}

	private GitHubAwareApiKeyResolver(@Nullable ModelRef model, @NotNull RepositoryContext context, @NotNull UiContext uiContext) {
		this.model = model;
		this.context = context;
		this.uiContext = uiContext;
	}

	@Override
	@NotNull
	@SneakyThrows
	public String resolveApiKey(@NotNull ModelConfig model) {
		String token;
		if (model.getProvider() == ProviderType.GITHUB) {
			token = this.getGithubToken();
			// A null GitHub token falls through to the key configured on the model.
			if (token != null) {
				return token;
			}
		}

		token = model.getApiKey();
		if (token == null) {
			// The message names the expected config key, for example "ai-llm.gpt.apiKey" for a
			// model whose id is gpt.
			throw new IOException("Missing 'ai-llm." + model.getId() + ".apiKey'.");
		} else {
			return token;
		}
	}

	@Nullable
	private String getGithubToken() throws ConversionException {
		RepositoryConfig config = this.context.getRepositoryConfig();
		if (this.model != null) {
			ConfigEntry entry = config.findEntry(this.model);
			// A model ref without a matching entry falls back to the account search rather than
			// returning null.
			if (entry != null) {
				return this.readToken(entry);
			}
		}

		GitHubAccount account = this.findGithubAccount();
		return account != null ? this.readToken(account) : null;
	}

	@Nullable
	private GitHubAccount findGithubAccount() {
		RepositoryConfig config = this.context.getRepositoryConfig();
		for (ConfigEntry entry : config.getEntries()) {
			// This picks the first account that has a token.
			if (entry instanceof GitHubAccount account && account.getToken() != null) {
				return account;
			}
		}
		return null;
	}

	private String readToken(@NotNull ConfigEntry entry) throws ConversionException {
		TokenResult result;
		try {
			result = this.context.getRepositoryConfig().resolve(entry, true, this.uiContext);
		} catch (TokenException e) {
			throw new ConversionException(e);
		}

		final String token = result.getToken().getValue();
		if (token == null) {
			throw new ConversionException();
		} else {
			return token;
		}
	}
}
