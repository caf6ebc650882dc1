/*
 * Holds a raw, untyped collection of items given at construction.
 */
package norterex;

import java.util.Collection;

public class ItemCollection {
	private final Collection items;

	public ItemCollection(Collection items) {
		this.items = items;
	}
}
