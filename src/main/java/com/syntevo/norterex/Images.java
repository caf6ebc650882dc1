/*
 * Hands out SWT images by name and keeps each one in a static map. The four public getters pass
 * fixed names to get, which builds a 16x16 one-bit image on the first request for a name and
 * returns that same instance on every later request. All pixels of a new image use palette index
 * 0, and that index is marked transparent.
 */
package com.syntevo.norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * The program's images; the images themselves are missing, so each is a blank (transparent)
 * placeholder of 16x16 pixels.
 */
public final class Images {
	/**
	 * Holds every image created so far for the life of the class; nothing here removes or disposes
	 * them.
	 */
	private static final Map<String, Image> IMAGES = new HashMap<>();

	@NotNull
	public static Image getAiImage() {
		return get("ai");
	}

	@NotNull
	public static Image getAiPendingImage() {
		return get("ai-pending");
	}

	@NotNull
	public static Image getAiErrorImage() {
		return get("ai-error");
	}

	@NotNull
	public static Image getAiBusyImage() {
		return get("ai-busy");
	}

	/**
	 * Synchronized so that two threads asking for the same new name cannot both create an image
	 * for it.
	 */
	static synchronized Image get(@NotNull String name) {
		return IMAGES.computeIfAbsent(name, n -> {
			ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB(255, 255, 255), new RGB(0, 0, 0)));
			// A new ImageData starts with every pixel at index 0, so marking index 0 transparent
			// makes the whole image see-through.
			data.transparentPixel = 0;
			return new Image(Display.getDefault(), data);
		});
	}
}
