package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

final class JsonUtil {
	/**
	 * The value of the key if it has the type, else null.
	 */
	@Nullable
	static Object getOptional(@NotNull JSONObject json, @NotNull String key, @NotNull Class<?> type) {
		Object value = json.get(key);
		return type.isInstance(value) ? value : null;
	}

	@NotNull
	static Object getRequired(@NotNull JSONObject json, @NotNull String key, @NotNull Class<?> type) throws IOException {
		Object value = getOptional(json, key, type);
		if (value == null) {
			throw new IOException("Missing " + type.getSimpleName() + " '" + key + "' in " + json.toJSONString());
		}
		return value;
	}
}
