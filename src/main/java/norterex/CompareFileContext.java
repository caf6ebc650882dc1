package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How the compare reads the files of the repository: their text support.
 */
public final class CompareFileContext {
   @NotNull
   private final TextFileSupportProvider textSupportProvider;

   public CompareFileContext(@NotNull TextFileSupportProvider textSupportProvider) {
      this.textSupportProvider = textSupportProvider;
   }

   /**
    * The text support of the side's file; a working tree file may have its own encoding.
    */
   @NotNull
   public TextFileSupport getTextSupport(@NotNull CompareSide side) {
      ContentWriter writer = side.getContentWriter();
      return writer != null ? writer.getInfo().getTextSupport() : textSupportProvider.createTextFileSupport(side.getDescriptor(), true, false);
   }
}
