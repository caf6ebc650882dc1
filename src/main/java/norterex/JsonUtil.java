/*
 * Typed lookups in a JSON object: getOptional yields null for a missing or wrongly typed value,
 * and getRequired turns that null into an IOException naming the type, the key and the object.
 */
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
	static <T> T getOptional(@NotNull JSONObject json, @NotNull String key, @NotNull Class<T> type) {
		Object value = json.get(key);
		// isInstance is false for null, so a missing key and a value of another type both give
		// null, e.g. a number where String is asked for.
		return type.isInstance(value) ? type.cast(value) : null;
	}

	@NotNull
	static <T> T getRequired(@NotNull JSONObject json, @NotNull String key, @NotNull Class<T> type) throws IOException {
		T value = getOptional(json, key, type);
		if (value == null) {
			throw new IOException("Missing " + type.getSimpleName() + " '" + key + "' in " + json.toJSONString());
		}
		return value;
	}
}
