/*
 * Wraps another ContentWriter so that writing through it also resets the written repository file's
 * write options to the defaults and clears the write-options cache; getInfo is passed straight to
 * the delegate.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ResettingContentWriter implements ContentWriter {

    private final ContentWriter delegate;
    /**
     * The repository file whose options are reset; the write parameter of the same name is a
     * separate target, so the reset must use this.file.
     */
    private final RepositoryLocation file;

    public ResettingContentWriter(ContentWriter delegate, RepositoryLocation file) {
        this.delegate = delegate;
        this.file = file;
    }

    @Override
    public ContentInfo getInfo() {
        return delegate.getInfo();
    }

    @Override
    public void write(@NotNull TargetFile file, @NotNull LineSeparatorWriter lineSeparators) throws IOException {
        // The reset runs only after the delegate returns normally; if the delegate throws
        // IOException, the options and cache are left unchanged.
        delegate.write(file, lineSeparators);

        // reset the write options of the written file and drop the cached state
        WriteOptionsCache.applyWriteOptions(RepositoryLocation.pathOrThrow(this.file), WriteOptions.DEFAULT);
        WriteOptionsCache.clearCache();
    }
}
