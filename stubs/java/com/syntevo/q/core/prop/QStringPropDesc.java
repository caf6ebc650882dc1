// Stands in for the property library: a string setting, read from the settings file.
package com.syntevo.q.core.prop;

import norterex.SettingsStore;

public abstract class QStringPropDesc {
	public String getValue() {
		QPropDescS desc = getClass().getAnnotatedSuperclass().getAnnotation(QPropDescS.class);
		return SettingsStore.getInstance().get(desc.key(), desc.def());
	}
}
