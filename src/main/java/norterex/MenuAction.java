/*
 * Holds an action's state and pushes each change to the tool items that show it. createToolItem
 * registers a refresh runnable per item in listeners. setImage, setDescription, setEnabled and
 * setChecked call update, which reruns all of them. Subclasses supply perform, and run calls it
 * only while the action is enabled. Tool items and the menu items built by Menu.fill both go
 * through run.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action of a menu or toolbar: its text, image, description, enabled and checked state.
 */
public abstract class MenuAction {
	private final String text;
	private Image image;
	private String description;
	private boolean enabled = true;
	private boolean checkable;
	private boolean radio;
	private boolean checked;
	/**
	 * One refresh runnable per tool item created; each returns early once its item is disposed.
	 */
	private final List<Runnable> listeners = new ArrayList<>();

	protected MenuAction() {
		this(null);
	}

	protected MenuAction(@Nullable String text) {
		this.text = text;
	}

	protected abstract void perform();

	public void run() {
		// A disabled action does nothing, even when a widget still calls it.
		if (enabled) {
			perform();
		}
	}

	@Nullable
	public String getText() {
		return text;
	}

	public void setImage(@Nullable Image image) {
		this.image = image;
		update();
	}

	public void setDescription(@Nullable String description) {
		this.description = description;
		update();
	}

	/**
	 * The tooltip; without one, the description is shown.
	 */
	@Nullable
	public String getTooltip() {
		// The default tooltip is the text, so the description shows only when the text is null or
		// a subclass returns null.
		return text;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		update();
	}

	public void setCheckable(boolean checkable) {
		// No update here: the style is read only when menu items are created.
		this.checkable = checkable;
	}

	public void setRadio(boolean radio) {
		this.radio = radio;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		update();
	}

	int getMenuStyle() {
		// Radio takes precedence over checkable: both flags set give SWT.RADIO, and neither gives
		// SWT.PUSH.
		return radio ? SWT.RADIO : checkable ? SWT.CHECK : SWT.PUSH;
	}

	/**
	 * Shows the current state where the action is shown.
	 */
	protected void update() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	/**
	 * Shows the action as a tool item that follows its state; with a menu provider, the item's
	 * arrow opens the menu the provider fills.
	 */
	@NotNull
	public ToolItem createToolItem(@NotNull ToolBar toolBar, @Nullable MenuProvider menuProvider) {
		// DROP_DOWN adds the arrow part that the selection listener below checks for.
		ToolItem item = new ToolItem(toolBar, menuProvider != null ? SWT.DROP_DOWN : SWT.PUSH);
		Runnable update = () -> {
			if (item.isDisposed()) {
				return;
			}
			item.setImage(image);
			String tooltip = getTooltip();
			// Falls back to the description when getTooltip gives null.
			item.setToolTipText(tooltip != null ? tooltip : description);
			item.setEnabled(enabled);
		};
		listeners.add(update);
		// Runs once now, so the new item starts in the current state.
		update.run();
		item.addListener(SWT.Selection, e -> {
			// A click on the arrow builds a fresh menu each time, so it shows the state at that
			// moment; any other click runs the action.
			if (e.detail == SWT.ARROW && menuProvider != null) {
				Menu menu = new Menu(null);
				menuProvider.fillMenu(menu);
				Rectangle bounds = item.getBounds();
				// The point just below the item, in display coordinates as setLocation expects.
				Point at = toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
				org.eclipse.swt.widgets.Menu swtMenu = new org.eclipse.swt.widgets.Menu(toolBar.getShell(), SWT.POP_UP);
				menu.fill(swtMenu);
				swtMenu.setLocation(at);
				swtMenu.setVisible(true);
			} else {
				run();
			}
		});
		return item;
	}
}
