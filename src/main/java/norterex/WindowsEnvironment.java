package norterex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The environment variables Windows keeps in its registry (the system's, then the user's on top),
 * so tools get the current ones rather than those the program started with.
 */
final class WindowsEnvironment {
   private static final Pattern VALUE = Pattern.compile("^\\s+(\\S+)\\s+REG_(EXPAND_)?SZ\\s+(.*)$", Pattern.MULTILINE);
   private static final Pattern REFERENCE = Pattern.compile("%([^%]+)%");

   static Map<String, String> read(boolean includeUser) {
      Map<String, String> environment = new HashMap<>();
      readKey("HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", environment);
      if (includeUser) {
         readKey("HKCU\\Environment", environment);
      }
      return environment;
   }

   private static void readKey(String key, Map<String, String> environment) {
      try {
         Process process = new ProcessBuilder("reg", "query", key).redirectErrorStream(true).start();
         Matcher matcher = VALUE.matcher(new String(process.getInputStream().readAllBytes(), Charset.defaultCharset()));
         while (matcher.find()) {
            String value = matcher.group(3).trim();
            if (matcher.group(2) != null) {
               value = REFERENCE.matcher(value).replaceAll(match -> Matcher.quoteReplacement(environment.getOrDefault(match.group(1), System.getenv().getOrDefault(match.group(1), match.group()))));
            }
            environment.put(matcher.group(1), value);
         }
      } catch (IOException e) {
         // without the registry, the tools keep the program's environment
      }
   }
}
