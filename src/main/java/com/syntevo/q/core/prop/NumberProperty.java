package com.syntevo.q.core.prop;

import norterex.SettingsStore;

/**
 * A number setting whose key and default come from the {@link QPropDescI} on the subclass's
 * superclass type; a value in the {@link SettingsStore} overrides the default.
 */
public abstract class NumberProperty {
	public int getValue() {
		QPropDescI desc = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescI.class);
		String value = SettingsStore.getInstance().get(desc.key(), null);
		try {
			return value != null ? Integer.parseInt(value.trim()) : desc.def();
		} catch (NumberFormatException e) {
			return desc.def();
		}
	}
}
