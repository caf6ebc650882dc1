/*
 * Holds one shared empty item collection, EMPTY, built over an immutable empty list.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;

public final class EmptyItems extends ItemCollection {
	public EmptyItems(Collection items) {
		super(items);
	}

	public static final EmptyItems EMPTY = new EmptyItems(Collections.emptyList());
}
