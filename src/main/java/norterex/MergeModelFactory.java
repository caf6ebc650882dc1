/*
 * Reads the files of a MergeInput into line lists and builds from them the merge's text model and
 * the line mapping of its conflicts. createModel uses the input's own base, while createBaseModel
 * takes a base from the caller.
 */
package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

final class MergeModelFactory {
   static Pair<TextModel, LineMapping> createModel(MergeInput input, boolean withResult) throws IOException {
      return createBaseModel(input, withResult, input.getBaseFile(), input.getBaseSupport());
   }

   // left and right around the result or, without it, the base; with the conflicts of left and right against the base
   static Pair<TextModel, LineMapping> createBaseModel(MergeInput input, boolean withResult, Path baseFile, TextFileSupport baseSupport) throws IOException {
      List<String> base = readLines(baseFile, baseSupport);
      List<String> left = readLines(input.getLeftFile(), input.getLeftSupport());
      List<String> right = readLines(input.getRightFile(), input.getRightSupport());
      // Without a result, the base itself becomes the middle pane.
      List<String> middle = withResult ? readLines(input.getResultFile(), input.getResultSupport()) : base;
      // The mapping always relates left and right to the base, even when the middle shows the
      // result.
      return new Pair<>(TextModel.threeWay(left, middle, right), new LineMapping(base, left, right));
   }

   static List<String> readLines(Path file, TextFileSupport support) throws IOException {
      StringWriter text = new StringWriter();
      // A null or missing file reads as empty text, which becomes a single empty line.
      if (file != null && Files.exists(file)) {
         try (Reader reader = support.createReader(Files.newInputStream(file))) {
            reader.transferTo(text);
         }
      }
      // CRLF is replaced first, so it does not become two breaks: "a\r\nb\rc" gives [a, b, c]. The
      // -1 keeps trailing empty strings, so "a\n" gives [a, ""].
      return Arrays.asList(text.toString().replace("\r\n", "\n").replace('\r', '\n').split("\n", -1));
   }
}
