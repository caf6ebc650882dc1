package norterex;

import org.jetbrains.annotations.Nullable;

// how a file is written: with the line separator it keeps, or (null) the writer's
final class WriteOptions {
    static final WriteOptions DEFAULT = new WriteOptions(null);

    @Nullable
    private final LineSeparator lineSeparator;

    WriteOptions(@Nullable LineSeparator lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    @Nullable
    LineSeparator getLineSeparator() {
        return lineSeparator;
    }
}
