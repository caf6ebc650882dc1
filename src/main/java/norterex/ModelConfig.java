package norterex;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A model of the AI configuration (`ai-llm.<id>.*`): who serves it, where, its name and key.
 */
record ModelConfig(@NotNull String getId, @NotNull ProviderType getProvider, @NotNull URI url, @NotNull String modelName, @Nullable String getApiKey) {
	@NotNull
	Generator createGenerator(@NotNull RequestOptions options, @NotNull ApiKeyResolver resolver) {
		return new Generator(this, options, resolver);
	}

	/**
	 * Sends prompts to the model; the key is resolved for each request.
	 */
	record Generator(@NotNull ModelConfig getModelConfig, @NotNull RequestOptions options, @NotNull ApiKeyResolver resolver) {
		void send(@NotNull String prompt, @NotNull TextSink sink) throws IOException {
			String apiKey = resolver.resolveApiKey(getModelConfig);
			new AnthropicRequest(getModelConfig.url, new RequestSender(), apiKey, Map.of(), options).send(getModelConfig.modelName, prompt, sink);
		}
	}
}
