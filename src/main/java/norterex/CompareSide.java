/*
 * Describes one side of a comparison: the working copy it belongs to and where its content comes
 * from. The head, index and workingTree factories give a side with only a label and a revision
 * marker: HEAD, INDEX, or null for the working tree. The create factory gives a side with a source
 * path, local file, writer, descriptor and content, and a null revision. The private constructor
 * forces every side through these four factories, and all fields are final.
 */
package norterex;

import java.nio.file.Path;

public final class CompareSide {
	static final String HEAD = "HEAD";
	static final String INDEX = "";

	private final WC location;
	private final String revision;
	private final Path source;
	private final Path localFile;
	private final String label;
	private final ContentWriter contentWriter;
	private final RepositoryLocation descriptor;
	private final ContentSource content;
	private final RepositoryLocation repositoryLocation;

	private CompareSide(WC location, String revision, Path source, Path localFile, String label, ContentWriter contentWriter, RepositoryLocation descriptor, ContentSource content, RepositoryLocation repositoryLocation) {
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

	public static CompareSide head(WC location) {
		return new CompareSide(location, HEAD, null, null, "HEAD", null, null, null, null);
	}

	public static CompareSide index(WC location) {
		return new CompareSide(location, INDEX, null, null, "Index", null, null, null, null);
	}

	public static CompareSide workingTree(WC location) {
		return new CompareSide(location, null, null, null, "Working Tree", null, null, null, null);
	}

	/**
	 * Revision is left null here, so to getRevision a created side looks the same as a
	 * working-tree side.
	 */
	public static CompareSide create(WC location, Path source, Path localFile, String label, ContentWriter contentWriter, RepositoryLocation descriptor, ContentSource content, RepositoryLocation repositoryLocation) {
		return new CompareSide(location, null, source, localFile, label, contentWriter, descriptor, content, repositoryLocation);
	}

	public WC getLocation() {
		return location;
	}

	/**
	 * Package-private: HEAD, INDEX, or null for working-tree and created sides.
	 */
	String getRevision() {
		return revision;
	}

	public Path getSource() {
		return source;
	}

	/**
	 * Returns the same path as getSource, not localFile.
	 */
	public Path getFile() {
		return source;
	}

	public Path getLocalFile() {
		return localFile;
	}

	public String getLabel() {
		return label;
	}

	public ContentWriter getContentWriter() {
		return contentWriter;
	}

	public RepositoryLocation getDescriptor() {
		return descriptor;
	}

	public ContentSource getContent() {
		return content;
	}

	public RepositoryLocation getRepositoryLocation() {
		return repositoryLocation;
	}
}
