package com.syntevo.q.core.prop;

import norterex.SettingsStore;

public abstract class BooleanProperty {
	public boolean isEnabled() {
		QPropDescB desc = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescB.class);
		return Boolean.parseBoolean(SettingsStore.getInstance().get(desc.key(), String.valueOf(desc.def())));
	}
}
