/*
 * Fills the ${gitDiff} placeholder of a template. Tracked files of the selection go into a single
 * git diff call, with --cached when the selection is the stage. Untracked files are written out as
 * synthetic new-file diffs, and git's output is placed before them.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Gives a prompt the diff of a selection: `git diff --cached` for the stage, `git diff` for the
 * working tree, untracked files as new files.
 */
public final class PromptSource {
	private final GitEnvironment git;
	private final Path root;

	public PromptSource(@NotNull GitEnvironment git, @NotNull Path root) {
		this.git = git;
		this.root = root;
	}

	@NotNull
	String getPrompt(@NotNull String template, @NotNull DiffSelection selection) throws GitException, IOException {
		var args = new ArrayList<String>();
		args.add("diff");
		if (selection.getSource().isStage()) {
			args.add("--cached");
		}
		args.add("--");
		var diff = new StringBuilder();
		for (WC wc : selection.getFiles()) {
			if (selection.getUntrackedFiles().contains(wc)) {
				// git diff does not list untracked files, so each one gets a header and every line
				// with a '+' prefix, without a hunk header.
				diff.append("diff --git a/").append(wc.getRelativePath()).append(" b/").append(wc.getRelativePath()).append("\nnew file\n");
				// readAllLines decodes as UTF-8 and throws on malformed input or a missing file.
				for (String line : Files.readAllLines(root.resolve(wc.getRelativePath()))) {
					diff.append('+').append(line).append('\n');
				}
			} else {
				args.add(wc.getRelativePath());
			}
		}
		// The base arguments are "diff" and "--", plus "--cached" for the stage, so 3 or 2. More
		// than that means at least one tracked path, and git is not run without paths. For
		// example, the stage with a.txt gives diff, --cached, --, a.txt: 4 is more than 3, so git
		// runs.
		if (args.size() > (selection.getSource().isStage() ? 3 : 2)) {
			// Inserted at index 0 so tracked diffs come before the untracked ones.
			diff.insert(0, git.run(root, args.toArray(String[]::new)));
		}
		// Every occurrence of the placeholder is replaced.
		return template.replace("${gitDiff}", diff);
	}
}
