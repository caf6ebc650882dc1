/*
 * Carries the TextFileSupport that a ContentWriter reports through getInfo.
 */
package norterex;

public final class ContentInfo {
   private final TextFileSupport textSupport;

   public ContentInfo(TextFileSupport textSupport) {
      this.textSupport = textSupport;
   }

   public TextFileSupport getTextSupport() {
      return textSupport;
   }
}
