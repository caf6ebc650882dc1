/*
 * Guards a follow-up behind a check of the merged file's text. The wrapped follow-up runs when the
 * file is missing, has no conflict start marker, or the user confirms the warning. Read and
 * follow-up failures both end in an error dialog and are not thrown.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.regex.Pattern;

// runs the follow-up of a merged file (marking it resolved) once it holds no conflict markers, or if the user says so
final class MergeFollowUpAction implements MergeFollowUp {
   /**
    * Seven '<' at a line start, followed by a space or the line end: it matches "<<<<<<< HEAD" and
    * a bare "<<<<<<<", but not a run of eight.
    */
   private static final Pattern CONFLICT_MARKER = Pattern.compile("(?m)^<<<<<<<(?: |\\r?$)");
   private final RepositoryLocation file;
   private final MergeFollowUp followUp;

   MergeFollowUpAction(RepositoryLocation file, MergeFollowUp followUp) {
      this.file = file;
      this.followUp = followUp;
   }

   @Override
   public void run(UiContext context) {
      try {
         Path path = RepositoryLocation.pathOrThrow(this.file);
         // ISO-8859-1 maps every byte to one char, so the ASCII marker is found whatever the
         // file's encoding. The || order shows the dialog only when the file exists and still has
         // a marker.
         if (!Files.exists(path)
            || !CONFLICT_MARKER.matcher(new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1)).find()
            || Dialogs.confirm(MessageType.WARNING, "conflictMarkersLeft", "Conflict Solver", "'" + this.file.getName() + "' still contains conflict markers.", "Mark it as resolved anyway?", "Mark Resolved", false, Set.of(), context)) {
            this.followUp.run(context);
         }
      } catch (IOException | GitException e) {
         Dialogs.showError("mergeFollowUpFailed", "Conflict Solver", "Could not mark '" + this.file.getName() + "' as resolved.", e.getMessage(), false, context);
      }
   }
}
