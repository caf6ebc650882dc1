package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ButtonGroup {
	private final List<OptionButton> buttons = new ArrayList<>();

	void add(@NotNull OptionButton button) {
		buttons.add(button);
		button.setSelected(buttons.size() == 1);
	}

	void select(@NotNull OptionButton selected) {
		for (OptionButton button : buttons) {
			button.setSelected(button == selected);
		}
	}
}
