/*
 * Runs git blame in porcelain form and turns its output into numbered lines, each linked to a
 * shared commit record. It also holds the current lines and a selected position. setLines always
 * clears the selection. Every select call, even one with an unchanged position, notifies the
 * listeners registered for "blame-position-changed"; each of them receives a set holding only that
 * event name.
 */
package norterex;

import java.time.Instant;
import java.util.*;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/** A blamed file's lines and the selected position; blame settings: "blame.ignoreWhitespace". */
public final class BlameModel {
    private final SettingsStore settings;
    private final Listeners listeners = new Listeners();
    private List<BlameLine> lines = List.of();
    private BlamePosition selected;

    public BlameModel(SettingsStore settings) {
        this.settings = settings;
    }

    /** Blames the file at the revision (empty: the working tree). */
    public List<BlameLine> read(GitEnvironment git, RepositoryRoot root, WC file, WC rev) throws GitException {
        List<String> args = new ArrayList<>(List.of("blame", "--porcelain"));
        // -w is added only when the setting reads "true" in any letter case; any other value keeps
        // whitespace changes counted.
        if (Boolean.parseBoolean(settings.get("blame.ignoreWhitespace", "false"))) {
            args.add("-w");
        }
        // An empty relative path means no revision argument is passed, so git blames the
        // working-tree file.
        if (!rev.getRelativePath().isEmpty()) {
            args.add(rev.getRelativePath());
        }
        // The "--" separator stops git from taking a path that looks like an option or a revision
        // as one.
        args.addAll(List.of("--", file.getRelativePath()));
        // Porcelain output gives author, time, summary and filename only the first time a commit
        // appears, so commit records are cached by id and reused for the later lines of that
        // commit.
        Map<String, CommitInfo> commits = new HashMap<>();
        List<BlameLine> result = new ArrayList<>();
        Map<String, String> header = null;
        String id = "";
        // String.split drops trailing empty strings, so a final newline adds no empty line.
        for (String line : git.run(root.getPath(), args.toArray(String[]::new)).split("\n")) {
            // A tab-prefixed line is the content of the line that the preceding header described;
            // its number is its position in the output, starting at 1.
            if (line.startsWith("\t")) {
                Map<String, String> h = header;
                // An all-zero id marks a line with no commit, and such a line gets no blame info.
                // The header is copied to h because the lambda needs an effectively final
                // variable, and author-time is read as seconds since the epoch.
                CommitInfo commit = id.matches("0+") ? null : commits.computeIfAbsent(id, key -> new CommitInfo(key, h.get("author"), Instant.ofEpochSecond(Long.parseLong(h.get("author-time"))), h.get("summary"), new LogTarget(root, key, new WC(h.get("filename")))));
                result.add(new BlameLine(root, file, result.size() + 1, line.substring(1), commit != null ? new BlameInfo(commit) : null));
            } else if (line.matches("[0-9a-f]{40} .*")) {
                id = line.substring(0, 40);
                header = new HashMap<>();
            } else if (header != null) {
                String[] pair = line.split(" ", 2);
                // Splits at the first space into key and value, so "summary Fix typo" gives the
                // key "summary" and the value "Fix typo"; a line with no space, such as
                // "boundary", maps to itself.
                header.put(pair[0], pair[pair.length - 1]);
            }
        }
        return result;
    }

    public void setLines(List<BlameLine> lines) {
        this.lines = lines;
        select(null);
    }

    public List<BlameLine> getLines() {
        return lines;
    }

    @Nullable
    public BlamePosition positionOf(TextPosition position) {
        int index = position.line() - 1;
        return index >= 0 && index < lines.size() ? new BlamePosition(lines.get(index)) : null;
    }

    public void select(@Nullable BlamePosition position) {
        selected = position;
        listeners.fire("blame-position-changed");
    }

    @Nullable
    public BlamePosition getSelectedPosition() {
        return selected;
    }

    public Listeners getListeners() {
        return listeners;
    }

    public static final class Listeners {
        /**
         * A LinkedHashMap keeps listeners in the order they were registered, and they are notified
         * in that order.
         */
        private final Map<Consumer<Set<String>>, Set<String>> listeners = new LinkedHashMap<>();

        public void add(Consumer<Set<String>> listener, String[] events) {
            // Adding the same listener again replaces its event set rather than registering it
            // twice; Set.of throws if an event name appears twice.
            listeners.put(listener, Set.of(events));
        }

        public void remove(Consumer<Set<String>> listener) {
            listeners.remove(listener);
        }

        void fire(String event) {
            // Iterates over a copy so that a listener can add or remove listeners while it is
            // being notified without causing a ConcurrentModificationException.
            new LinkedHashMap<>(listeners).forEach((listener, events) -> {
                if (events.contains(event)) {
                    listener.accept(Set.of(event));
                }
            });
        }
    }
}
