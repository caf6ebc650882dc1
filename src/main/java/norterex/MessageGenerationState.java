/*
 * Keeps the latest generation outcome: a commit state, the job behind a pending message, and a
 * general or I/O error. Each write path runs the supplied thread check before changing any field,
 * and getters read without checking.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The outcome of the last generation, kept on the UI thread: its pending message (with the job
 * that made it) or its error.
 */
final class MessageGenerationState {
	/**
	 * Runs first in every setter and in reset, so a check that throws stops the write before any
	 * field changes.
	 */
	private final Runnable threadCheck;
	private CommitState commitState;
	private CommitMessageGenerator.Job job;
	private Exception error;
	private IOException ioError;

	MessageGenerationState(@NotNull Runnable threadCheck) {
		this.threadCheck = threadCheck;
	}

	@Nullable
	CommitState getCommitState() {
		return commitState;
	}

	void setCommitState(@Nullable CommitState commitState) {
		threadCheck.run();
		this.commitState = commitState;
	}

	/**
	 * The commit state goes through setCommitState first, so the thread check also guards the job
	 * assignment.
	 */
	void setPending(@NotNull CommitState commitState, @NotNull CommitMessageGenerator.Job job) {
		setCommitState(commitState);
		this.job = job;
	}

	@Nullable
	CommitMessageGenerator getGenerator() {
		// Null while no job is pending, for example after reset.
		return job != null ? job.generator() : null;
	}

	@Nullable
	CommitMessageGenerator.Job getJob() {
		return job;
	}

	@Nullable
	Exception getError() {
		return error;
	}

	void setError(@Nullable Exception error) {
		threadCheck.run();
		this.error = error;
	}

	@Nullable
	IOException getIoError() {
		return ioError;
	}

	void setIoError(@Nullable IOException ioError) {
		threadCheck.run();
		this.ioError = ioError;
	}

	/**
	 * Clears all four fields; the thread check runs through setCommitState before any of them is
	 * cleared.
	 */
	void reset() {
		setCommitState(null);
		job = null;
		error = null;
		ioError = null;
	}
}
