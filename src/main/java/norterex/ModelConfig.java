package norterex;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model of the AI configuration (`ai-llm.<id>.*`): who serves it, where, its name and key.
 */
final class ModelConfig {
	@NotNull
	private final String id;
	@NotNull
	private final ProviderType provider;
	@NotNull
	private final URI url;
	@NotNull
	private final String modelName;
	@Nullable
	private final String apiKey;

	ModelConfig(@NotNull String id, @NotNull ProviderType provider, @NotNull URI url, @NotNull String modelName, @Nullable String apiKey) {
		this.id = id;
		this.provider = provider;
		this.url = url;
		this.modelName = modelName;
		this.apiKey = apiKey;
	}

	@NotNull
	String getId() {
		return id;
	}

	@NotNull
	ProviderType getProvider() {
		return provider;
	}

	@Nullable
	String getApiKey() {
		return apiKey;
	}

	@NotNull
	Generator createGenerator(@NotNull RequestOptions options, @NotNull ApiKeyResolver resolver) {
		return new Generator(this, options, resolver);
	}

	/**
	 * Sends prompts to the model; the key is resolved for each request.
	 */
	static final class Generator {
		@NotNull
		private final ModelConfig model;
		@NotNull
		private final RequestOptions options;
		@NotNull
		private final ApiKeyResolver resolver;

		private Generator(@NotNull ModelConfig model, @NotNull RequestOptions options, @NotNull ApiKeyResolver resolver) {
			this.model = model;
			this.options = options;
			this.resolver = resolver;
		}

		@NotNull
		ModelConfig getModelConfig() {
			return model;
		}

		void send(@NotNull String prompt, @NotNull TextSink sink) throws IOException {
			String apiKey = resolver.resolveApiKey(model);
			new AnthropicRequest(model.url, new RequestSender(), apiKey, Map.of(), options).send(model.modelName, prompt, sink);
		}
	}
}
