package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The text related attributes of a file: "text" and "working-tree-encoding".
 */
public final class FileAttributes {
  @Nullable public final TriState text;
  @Nullable public final String textconv;

  FileAttributes(@Nullable TriState text, @Nullable String textconv) {
    this.text = text;
    this.textconv = textconv;
  }
}
