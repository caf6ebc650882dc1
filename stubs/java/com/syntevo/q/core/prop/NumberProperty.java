// Stands in for the property library: a number setting, read from the settings file.
package com.syntevo.q.core.prop;

import norterex.SettingsStore;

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
