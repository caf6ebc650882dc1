// Stands in for the property library: a boolean setting, read from the settings file.
package com.syntevo.q.core.prop;

import norterex.SettingsStore;

public abstract class BooleanProperty {
	public boolean isEnabled() {
		QPropDescB desc = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescB.class);
		return Boolean.parseBoolean(SettingsStore.getInstance().get(desc.key(), String.valueOf(desc.def())));
	}
}
