/*
 * Painting callback for a region, with line height and scroll origin, plus a generated-messages
 * query.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

interface PaintContributor {
	void paint(int x, int y, int width, int height, int lineHeight, int scrollOrigin, GC gc, Display display);

	boolean hasGeneratedMessages();
}
