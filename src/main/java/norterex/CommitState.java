package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A commit message (with the caret in it) and the files of the commit.
 */
public final class CommitState {
	@NotNull
	private final String message;
	@NotNull
	private final List<WC> files;
	private final int caret;

	public CommitState(@NotNull String message, @NotNull List<WC> files, int caret) {
		this.message = message;
		this.files = files;
		this.caret = caret;
	}

	@NotNull
	public String getMessage() {
		return message;
	}

	@NotNull
	public List<WC> getFiles() {
		return files;
	}

	public int getCaret() {
		return caret;
	}
}
