/*
 * Record that wraps an SWT Image, with getImage as its accessor.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

public record IconImage(Image getImage) {
}
