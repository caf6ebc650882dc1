package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The outcome of the last generation, on the UI thread: its pending message (with its generator
 * and selection) or its error.
 */
final class MessageGenerationState {
	@NotNull
	private final Runnable threadCheck;
	@Nullable
	private CommitState commitState;
	@Nullable
	private CommitMessageGenerator.Job job;
	@Nullable
	private Exception error;
	@Nullable
	private IOException ioError;

	MessageGenerationState(@NotNull Runnable threadCheck) {
		this.threadCheck = threadCheck;
	}

	@Nullable
	CommitState getCommitState() {
		threadCheck.run();
		return commitState;
	}

	void setCommitState(@Nullable CommitState commitState) {
		threadCheck.run();
		this.commitState = commitState;
	}

	/**
	 * Keeps a generated message as pending, with the job that made it.
	 */
	void setPending(@NotNull CommitState commitState, @NotNull CommitMessageGenerator.Job job) {
		setCommitState(commitState);
		this.job = job;
	}

	@Nullable
	CommitMessageGenerator getGenerator() {
		threadCheck.run();
		return job != null ? job.generator() : null;
	}

	@Nullable
	CommitMessageGenerator.Job getJob() {
		threadCheck.run();
		return job;
	}

	@Nullable
	Exception getError() {
		threadCheck.run();
		return error;
	}

	void setError(@Nullable Exception error) {
		threadCheck.run();
		this.error = error;
	}

	@Nullable
	IOException getIoError() {
		threadCheck.run();
		return ioError;
	}

	void setIoError(@Nullable IOException ioError) {
		threadCheck.run();
		this.ioError = ioError;
	}

	void reset() {
		threadCheck.run();
		commitState = null;
		job = null;
		error = null;
		ioError = null;
	}
}
