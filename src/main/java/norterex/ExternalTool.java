/*
 * Holds a user-configured tool: a name, a command line, file-name globs and an output flag. Its
 * static glob matcher is also used by DiffTool and the registries. Command splits a command string
 * into words once, substitutes ${name} variables on each launch, and starts the process with its
 * output and errors discarded.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ExternalTool {
   public static final ToolVariable FILE = new ToolVariable("file", "File");
   public static final ToolVariable FILE_NAME = new ToolVariable("fileName", "File Name");
   public static final ToolVariable FILE_URI = new ToolVariable("fileUri", "File URI");
   public static final ToolVariable ENCODING = new ToolVariable("encoding", "Encoding");
   public static final ToolVariable ROOT = new ToolVariable("root", "Repository Root");
   /**
    * Group 1 is the text inside double quotes with the quotes removed, and group 2 is an unquoted
    * run of non-blanks, in which any quotes stay.
    */
   private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
   /**
    * Matches ${name} with a non-empty name ending at the first closing brace.
    */
   private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)}");

   private final String name;
   private final Command command;
   private final String pattern;
   private final boolean showOutput;

   ExternalTool(String name, String command, String pattern, boolean showOutput) {
      this.name = name;
      this.command = new Command(command);
      this.pattern = pattern;
      this.showOutput = showOutput;
   }

   String getName() {
      return name;
   }

   boolean isShowOutput() {
      return showOutput;
   }

   // the pattern holds globs separated by ';', ',' or blanks
   boolean matches(String fileName) {
      return matches(pattern, fileName);
   }

   static boolean matches(String patterns, String fileName) {
      // The input is split on runs of separators, and the empty element that a leading separator
      // leaves is skipped; "*.txt; *.md" gives "*.txt" and "*.md".
      for (String glob : patterns.split("[;,\\s]+")) {
         if (!glob.isEmpty() && new PathFilter(glob).test(fileName)) {
            return true;
         }
      }
      return false;
   }

   Command getCommand() {
      return command;
   }

   /**
    * A command line: words separated by blanks, a word in double quotes may hold blanks, ${name}
    * stands for the variable's value (an unknown variable stays as written).
    */
   static final class Command {
      private final List<String> words = new ArrayList<>();

      Command(String command) {
         Matcher matcher = WORD.matcher(command);
         while (matcher.find()) {
            // Example: tool "C:\My Dir\x" ${file} gives three words, and each word stays one
            // argument after substitution, so a value containing blanks is never split again.
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
         }
      }

      String[] buildCommandLine(Map<String, String> variables) {
         // quoteReplacement keeps any '$' or '\' in a value literal; an unknown name is replaced
         // by the whole match, so ${foo} stays in place.
         return words.stream().map(word -> VARIABLE.matcher(word).replaceAll(match -> Matcher.quoteReplacement(variables.getOrDefault(match.group(1), match.group())))).toArray(String[]::new);
      }

      String getExecutable() {
         // An empty command gives "" rather than failing.
         return words.isEmpty() ? "" : words.getFirst();
      }

      /**
       * Starts the command, its output discarded; with a wait timeout, waits at most that long for it to end.
       */
      void launch(Map<String, String> variables, Consumer<Map> environmentModifier, Long waitTimeoutMs, String charset, Path workingDirectory) throws IOException {
         ProcessBuilder builder = new ProcessBuilder(buildCommandLine(variables)).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
         if (workingDirectory != null) {
            builder.directory(workingDirectory.toFile());
         }
         // The modifier runs before the charset variable is added, so the charset entry wins over
         // a modifier value of the same name.
         environmentModifier.accept(builder.environment());
         if (charset != null) {
            Pair<String, String> charsetVariable = CharsetUtils.createCharsetVariable(charset, builder.environment());
            builder.environment().put(charsetVariable.first, charsetVariable.second);
         }
         Process process = ProcessRunner.start(builder);
         // Standard input is closed at once, so a tool that reads input sees its end.
         process.getOutputStream().close();
         if (waitTimeoutMs != null) {
            try {
               // The result of waitFor is ignored; after the timeout the process goes on running.
               process.waitFor(waitTimeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
               // The interrupt flag is restored so that callers can still see it.
               Thread.currentThread().interrupt();
            }
         }
      }
   }
}
