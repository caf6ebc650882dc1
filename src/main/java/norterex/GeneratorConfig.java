/*
 * Builds the AI generator definitions of a working tree from two properties files, where the
 * overrides file's keys replace those of ai.properties. load gathers every generator id from the
 * ai-generator.<id>.* keys and reads the model each one names from the ai-llm.<model>.* keys. A
 * required value that is missing, blank or invalid ends the load with a GeneratorException. read
 * is the lenient reader for any other properties file.
 */
package norterex;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * The AI configuration of a working tree: `ai.properties` in its config folder, with the keys of
 * the overrides file on top (see README).
 */
final class GeneratorConfig {
	private final List<GeneratorDefinition> definitions;
	private final boolean autoTransfer;

	private GeneratorConfig(@NotNull List<GeneratorDefinition> definitions, boolean autoTransfer) {
		this.definitions = definitions;
		this.autoTransfer = autoTransfer;
	}

	@NotNull
	static GeneratorConfig load(@NotNull Path dir, @NotNull Path overrides) throws GeneratorException {
		Properties p;
		try {
			// The base file is read first and the overrides are put on top, so a key in both files
			// takes the overrides value; a file that is not a regular file reads as empty.
			p = readOrThrow(dir.resolve("ai.properties"));
			p.putAll(readOrThrow(overrides));
		} catch (IOException e) {
			throw new GeneratorException("Cannot read the AI configuration: " + e.getMessage(), e);
		}
		// The sorted set yields each id once and in order, e.g. keys ai-generator.b.model,
		// ai-generator.a.model and ai-generator.a.name give the ids a, then b.
		var ids = new TreeSet<String>();
		for (String key : p.stringPropertyNames()) {
			if (key.startsWith("ai-generator.")) {
				// The id is the second dot-separated segment, e.g. x for ai-generator.x.prompt.
				ids.add(key.split("\\.")[1]);
			}
		}
		var definitions = new ArrayList<GeneratorDefinition>();
		for (String id : ids) {
			String prefix = "ai-generator." + id + ".";
			String modelId = require(p, prefix + "model");
			String llm = "ai-llm." + modelId + ".";
			// A model without a provider key uses the anthropic provider.
			String providerName = p.getProperty(llm + "provider", "anthropic").trim();
			ProviderType provider = ProviderType.of(providerName);
			if (provider == null) {
				throw new GeneratorException("Unknown provider '" + providerName + "' in '" + llm + "provider'.");
			}
			URI url;
			try {
				url = URI.create(require(p, llm + "url"));
			} catch (IllegalArgumentException e) {
				throw new GeneratorException("Invalid '" + llm + "url': " + e.getMessage(), e);
			}
			String apiKey = p.getProperty(llm + "apiKey");
			// A blank apiKey is stored as null; otherwise it is trimmed.
			var model = new ModelConfig(modelId, provider, url, require(p, llm + "model"), apiKey == null || apiKey.isBlank() ? null : apiKey.trim());
			// The name defaults to the id, the prompt may be null, and logRequests is true only
			// for "true" in any case.
			definitions.add(new GeneratorDefinition(p.getProperty(prefix + "name", id).trim(), model, p.getProperty(prefix + "prompt"), Boolean.parseBoolean(p.getProperty(prefix + "logRequests", "false").trim())));
		}
		return new GeneratorConfig(definitions, Boolean.parseBoolean(p.getProperty("ai.autoTransfer", "false").trim()));
	}

	@NotNull
	List<GeneratorDefinition> getDefinitions() {
		return definitions;
	}

	boolean isAutoTransfer() {
		return autoTransfer;
	}

	/**
	 * The properties of the file; none if it is missing or unreadable.
	 */
	@NotNull
	static Properties read(@NotNull Path file) {
		try {
			return readOrThrow(file);
		} catch (IOException e) {
			return new Properties();
		}
	}

	private static Properties readOrThrow(@NotNull Path file) throws IOException {
		Properties properties = new Properties();
		if (Files.isRegularFile(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				properties.load(reader);
			}
		}
		return properties;
	}

	private static String require(@NotNull Properties p, @NotNull String key) throws GeneratorException {
		String value = p.getProperty(key);
		if (value == null || value.isBlank()) {
			throw new GeneratorException("Missing '" + key + "'.");
		}
		return value.trim();
	}
}
