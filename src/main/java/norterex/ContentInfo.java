package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the text of a writable side is read and written.
 */
public final class ContentInfo {
   private final TextFileSupport textSupport;

   public ContentInfo(@NotNull TextFileSupport textSupport) {
      this.textSupport = textSupport;
   }

   @NotNull
   public TextFileSupport getTextSupport() {
      return textSupport;
   }
}
