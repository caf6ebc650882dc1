/*
 * Derives an id of the given length from a seed using a seeded Random. The same seed and length
 * always give the same lowercase alphanumeric string, and a length of zero or less gives an empty
 * one.
 */
package norterex;

import java.util.Random;

import org.jetbrains.annotations.NotNull;

final class RandomIdGenerator {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	@NotNull
	static String generate(int seed, int length) {
		Random random = new Random(seed);
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < length; i++) {
			id.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return id.toString();
	}
}
