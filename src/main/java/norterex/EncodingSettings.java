package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The encoding from the git config and the working-tree-encoding attribute, if any.
 */
public final class EncodingSettings {
  public final String encoding;
  @Nullable public final String textconv;

  public EncodingSettings(String encoding, @Nullable String textconv) {
    this.encoding = encoding;
    this.textconv = textconv;
  }
}
