/*
 * Turns a model configuration into the API key to use for it; the result is declared non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface ApiKeyResolver {
	@NotNull
	String resolveApiKey(@NotNull ModelConfig model);
}
