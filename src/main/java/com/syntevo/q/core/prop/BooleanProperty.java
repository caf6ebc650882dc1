package com.syntevo.q.core.prop;

import norterex.SettingsStore;

/**
 * A boolean setting whose key and default come from the {@link QPropDescB} on the subclass's
 * superclass type; a value in the {@link SettingsStore} overrides the default.
 */
public abstract class BooleanProperty {
	public boolean isEnabled() {
		QPropDescB desc = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescB.class);
		return Boolean.parseBoolean(SettingsStore.getInstance().get(desc.key(), String.valueOf(desc.def())));
	}
}
