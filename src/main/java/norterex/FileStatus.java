/*
 * Maps entry states and change levels to file status kinds, each with three icon variants.
 * forState picks the status for an entry state, and getIcon picks the variant. Each constant loads
 * its icons once, when the class initializes, from the file status icon set, using its StatusCodes
 * code as the column.
 */
package norterex;

import com.syntevo.norterex.AppIcons;
import org.jetbrains.annotations.NotNull;

public final class FileStatus {
    public static final FileStatus conflict = new FileStatus("conflict", StatusCodes.conflict);
    public static final FileStatus normal = new FileStatus("normal", StatusCodes.normal);
    public static final FileStatus modified = new FileStatus("modified", StatusCodes.modified);
    public static final FileStatus ignored = new FileStatus("ignored", StatusCodes.ignored);
    public static final FileStatus merge = new FileStatus("merge", StatusCodes.merge);
    public static final FileStatus missing = new FileStatus("missing", StatusCodes.missing);
    private static final FileStatus skipped = new FileStatus("skipped", StatusCodes.skipped);
    private static final FileStatus unversioned = new FileStatus("unversioned", StatusCodes.unversioned);
    private final IconImage normalIcon;
    private final IconImage activeIcon;
    private final IconImage lockedIcon;
    private final String name;

    /**
     * For versioned entries, level 0 gives normal and any other level gives modified, so levels 1
     * and 2 both show as modified. Any state outside the five handled ones throws
     * RepositoryException.
     */
    public static FileStatus forState(EntryState state, int level) {
		if (state == EntryState.versioned) {
			return level == 0 ? normal : modified;
		} else if (state == EntryState.unversioned) {
			return unversioned;
		} else if (state == EntryState.missing) {
			return missing;
		} else if (state == EntryState.ignored) {
			return ignored;
		} else if (state == EntryState.skipped) {
			return skipped;
		} else {
			throw new RepositoryException("unsupported state " + state);
		}
	}

    private FileStatus(String name, int code) {
        this.name = name;
        IconSet iconFactory = AppIcons.getFileStatusIcons();

        // Row 0 of the icon set is the plain icon, row 1 the active one and row 2 the locked one,
        // all in the column for this status code.
        this.normalIcon = iconFactory.get(0, code);
        this.activeIcon = iconFactory.get(1, code);
        this.lockedIcon = iconFactory.get(2, code);
    }

    @Override
    public String toString() {
        return this.name;
    }

    @NotNull
    public IconImage getIcon(boolean active, boolean locked) {
        // The locked icon takes precedence, so a locked status ignores the active flag.
        if (locked) {
            return this.lockedIcon;
        }
        return active ? this.activeIcon : this.normalIcon;
    }
}
