/*
 * Pairs a generator configuration with its definition, prompt text, model name, prompt source and
 * submitter. generate logs the request and hands a Job to the submitter, which decides when and
 * where the job runs. The prompt is built only when the job's prompt method is called, by passing
 * the stored prompt text and the diff selection to the prompt source.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CommitMessageGenerator {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.ai");
	private final ModelConfig.Generator generator;
	private final GeneratorDefinition definition;
	private final String prompt;
	private final String modelName;
	private final PromptSource promptSource;
	private final Submitter submitter;

	CommitMessageGenerator(@NotNull ModelConfig.Generator generator, @NotNull GeneratorDefinition definition, @NotNull String prompt, @NotNull String modelName, @NotNull PromptSource promptSource, @NotNull Submitter submitter) {
		this.generator = generator;
		this.definition = definition;
		this.prompt = prompt;
		this.modelName = modelName;
		this.promptSource = promptSource;
		this.submitter = submitter;
	}

	@NotNull
	String getName() {
		return definition.getName();
	}

	@NotNull
	ModelConfig.Generator getGenerator() {
		return generator;
	}

	void generate(@NotNull DiffSelection selection, @NotNull List<WC> files, @NotNull String requestId) {
		// The logged file count comes from the selection, not from the files list passed along
		// with the job.
		LOG.info("Request {}: {} with {} on {} files", requestId, getName(), modelName, selection.getFiles().size());
		submitter.submit(generator, requestId, new Job(this, selection, files));
	}

	interface Submitter {
		void submit(@NotNull ModelConfig.Generator generator, @NotNull String requestId, @NotNull Job job);
	}

	/**
	 * The job keeps the generator itself so that prompt can reach the generator's private prompt
	 * text and prompt source.
	 */
	record Job(@NotNull CommitMessageGenerator generator, @NotNull DiffSelection selection, @NotNull List<WC> files) {
		@NotNull
		String prompt() throws GitException, IOException {
			return generator.promptSource.getPrompt(generator.prompt, selection);
		}
	}
}
