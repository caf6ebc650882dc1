package norterex;

import java.time.Instant;
import java.util.*;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The lines of a blamed file with their commits and the selected position. The blame settings choose how `git blame` runs ("blame.ignoreWhitespace"). */
public final class BlameModel {
    private final SettingsStore settings;
    private final Listeners listeners = new Listeners();
    private List<BlameLine> lines = List.of();
    private BlamePosition selected;

    public BlameModel(@NotNull SettingsStore settings) {
        this.settings = settings;
    }

    /** Blames the file at the revision (an empty one: the working tree) and returns its lines. */
    @NotNull
    public List<BlameLine> read(@NotNull GitEnvironment git, @NotNull RepositoryRoot root, @NotNull WC file, @NotNull WC rev) throws GitException {
        List<String> args = new ArrayList<>(List.of("blame", "--porcelain"));
        if (Boolean.parseBoolean(settings.get("blame.ignoreWhitespace", "false"))) {
            args.add("-w");
        }
        if (!rev.getRelativePath().isEmpty()) {
            args.add(rev.getRelativePath());
        }
        args.addAll(List.of("--", file.getRelativePath()));
        Map<String, Map<String, String>> headers = new HashMap<>();
        Map<String, CommitInfo> commits = new HashMap<>();
        List<BlameLine> result = new ArrayList<>();
        Map<String, String> header = null;
        String id = "";
        for (String line : git.run(root.getPath(), args.toArray(String[]::new)).split("\n")) {
            if (line.startsWith("\t")) {
                Map<String, String> h = header;
                CommitInfo commit = id.matches("0+") ? null : commits.computeIfAbsent(id, key -> new CommitInfo(key, h.get("author"), Instant.ofEpochSecond(Long.parseLong(h.get("author-time"))), h.get("summary"), new LogTarget(root, key, new WC(h.get("filename")))));
                result.add(new BlameLine(root, file, result.size() + 1, line.substring(1), commit != null ? new BlameInfo(commit) : null));
            } else if (line.matches("[0-9a-f]{40} .*")) {
                id = line.substring(0, 40);
                header = headers.computeIfAbsent(id, key -> new HashMap<>());
            } else if (header != null) {
                String[] pair = line.split(" ", 2);
                header.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
        }
        return result;
    }

    public void setLines(@NotNull List<BlameLine> lines) {
        this.lines = List.copyOf(lines);
        select(null);
    }

    @NotNull
    public List<BlameLine> getLines() {
        return lines;
    }

    @Nullable
    public BlamePosition positionOf(@NotNull TextPosition position) {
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

    @NotNull
    public Listeners getListeners() {
        return listeners;
    }

    public static final class Listeners {
        private final Map<Consumer<Set<String>>, Set<String>> listeners = new LinkedHashMap<>();

        public void add(@NotNull Consumer<Set<String>> listener, @NotNull String[] events) {
            listeners.put(listener, Set.of(events));
        }

        public void remove(@NotNull Consumer<Set<String>> listener) {
            listeners.remove(listener);
        }

        void fire(@NotNull String event) {
            new LinkedHashMap<>(listeners).forEach((listener, events) -> {
                if (events.contains(event)) {
                    listener.accept(Set.of(event));
                }
            });
        }
    }
}
