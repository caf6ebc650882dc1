package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a compare: a file's version in HEAD, the index or the working tree. Created by
 * head/index/workingTree with its location alone, and by create once its content is read.
 */
public final class CompareSide {
	static final String HEAD = "HEAD";
	static final String INDEX = "";

	@NotNull
	private final WC location;
	@Nullable
	private final String revision;
	@Nullable
	private final Path source;
	@Nullable
	private final Path localFile;
	@NotNull
	private final String label;
	@Nullable
	private final ContentWriter contentWriter;
	@Nullable
	private final RepositoryLocation descriptor;
	@Nullable
	private final ContentSource content;
	@Nullable
	private final RepositoryLocation repositoryLocation;

	private CompareSide(@NotNull WC location, @Nullable String revision, @Nullable Path source, @Nullable Path localFile, @NotNull String label, @Nullable ContentWriter contentWriter, @Nullable RepositoryLocation descriptor, @Nullable ContentSource content, @Nullable RepositoryLocation repositoryLocation) {
		this.location = location;
		this.revision = revision;
		this.source = source;
		this.localFile = localFile;
		this.label = label;
		this.contentWriter = contentWriter;
		this.descriptor = descriptor;
		this.content = content;
		this.repositoryLocation = repositoryLocation;
	}

	@NotNull
	public static CompareSide head(@NotNull WC location) {
		return new CompareSide(location, HEAD, null, null, "HEAD", null, null, null, null);
	}

	@NotNull
	public static CompareSide index(@NotNull WC location) {
		return new CompareSide(location, INDEX, null, null, "Index", null, null, null, null);
	}

	@NotNull
	public static CompareSide workingTree(@NotNull WC location) {
		return new CompareSide(location, null, null, null, "Working Tree", null, null, null, null);
	}

	/**
	 * A side whose content is read: source is the file that holds it, localFile the file in the
	 * working tree, repositoryLocation set for a working tree file with a conflict.
	 */
	@NotNull
	public static CompareSide create(@NotNull WC location, @NotNull Path source, @NotNull Path localFile, @NotNull String label, @Nullable ContentWriter contentWriter, @NotNull RepositoryLocation descriptor, @NotNull ContentSource content, @Nullable RepositoryLocation repositoryLocation) {
		return new CompareSide(location, null, source, localFile, label, contentWriter, descriptor, content, repositoryLocation);
	}

	@NotNull
	public WC getLocation() {
		return location;
	}

	/**
	 * HEAD, INDEX, or null for the working tree.
	 */
	@Nullable
	String getRevision() {
		return revision;
	}

	public Path getSource() {
		return source;
	}

	public Path getFile() {
		return source;
	}

	public Path getLocalFile() {
		return localFile;
	}

	@NotNull
	public String getLabel() {
		return label;
	}

	@Nullable
	public ContentWriter getContentWriter() {
		return contentWriter;
	}

	public RepositoryLocation getDescriptor() {
		return descriptor;
	}

	@Nullable
	public ContentSource getContent() {
		return content;
	}

	@Nullable
	public RepositoryLocation getRepositoryLocation() {
		return repositoryLocation;
	}
}
