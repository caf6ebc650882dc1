/*
 * Describes a menu apart from SWT and creates SWT items only when fill runs. The items keep their
 * insertion order in one list of MenuAction objects, Menu submenus and nulls for separators. fill
 * walks that list, making one SWT item per element and recursing into submenus. Each action item
 * copies the action's style, text, checked and enabled state once, at fill time.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The items of a menu: actions, separators (null) and submenus, shown by fill.
 */
public final class Menu {
	private final String text;
	/**
	 * A mixed list in which each element's type decides what fill creates; null stands for a
	 * separator.
	 */
	private final List<Object> items = new ArrayList<>();

	Menu(@Nullable String text) {
		this.text = text;
	}

	public void add(@NotNull MenuAction action) {
		items.add(action);
	}

	public void add(@NotNull Menu subMenu) {
		items.add(subMenu);
	}

	public void addSeparator() {
		items.add(null);
	}

	/**
	 * A new submenu; it shows once added.
	 */
	@NotNull
	public Menu addSubmenu(@NotNull String text) {
		// The new menu is not stored here; the caller passes it to add.
		return new Menu(text);
	}

	void fill(@NotNull org.eclipse.swt.widgets.Menu swtMenu) {
		for (Object item : items) {
			if (item instanceof MenuAction action) {
				MenuItem menuItem = new MenuItem(swtMenu, action.getMenuStyle());
				// String.valueOf shows a null text as the word "null".
				menuItem.setText(String.valueOf(action.getText()));
				menuItem.setSelection(action.isChecked());
				menuItem.setEnabled(action.isEnabled());
				menuItem.addListener(SWT.Selection, e -> {
					// SWT selects and deselects radio items; only the selected one runs.
					if ((action.getMenuStyle() != SWT.RADIO) || menuItem.getSelection()) {
						action.run();
					}
				});
			} else if (item instanceof Menu subMenu) {
				MenuItem menuItem = new MenuItem(swtMenu, SWT.CASCADE);
				menuItem.setText(String.valueOf(subMenu.text));
				// The SWT submenu belongs to the cascade item and is filled recursively.
				org.eclipse.swt.widgets.Menu swtSubMenu = new org.eclipse.swt.widgets.Menu(menuItem);
				menuItem.setMenu(swtSubMenu);
				subMenu.fill(swtSubMenu);
			} else {
				// By the add methods, anything else can only be null, which becomes a separator.
				new MenuItem(swtMenu, SWT.SEPARATOR);
			}
		}
	}
}
