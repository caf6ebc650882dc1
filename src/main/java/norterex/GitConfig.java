/*
 * Loads the output of git config --list -z into a map and answers lookups from it, interpreting
 * core.eol, core.autocrlf and core.safecrlf.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class GitConfig {
  private final Map<String, String> values = new HashMap<>();

  public static GitConfig load(Path root, GitEnvironment env) throws GitException {
    GitConfig config = new GitConfig();
    for (String entry : env.run(root, "config", "-z", "--list").split("\0")) {
      int newline = entry.indexOf('\n');
      if (!entry.isEmpty()) {
        // Each entry is a key, a newline and a value; an entry without a newline is a key with no
        // value, which counts as "true", e.g. "core.bare" becomes core.bare=true.
        config.values.put(newline >= 0 ? entry.substring(0, newline) : entry, newline >= 0 ? entry.substring(newline + 1) : "true");
      }
    }
    return config;
  }

  public String get(String key) {
    // The whole key is lowercased, which matches how git lists section and variable names.
    return values.get(key.toLowerCase());
  }

  public String getEolSetting() {
    return get("core.eol");
  }

  public AutoCrlf getAutoCrlf() {
    String value = get("core.autocrlf");
    // "input" is checked first, then the true spellings; anything else, including an absent key,
    // is FALSE.
    return "input".equalsIgnoreCase(value) ? AutoCrlf.INPUT : isTrue(value) ? AutoCrlf.TRUE : AutoCrlf.FALSE;
  }

  public boolean isSafeCrlf() {
    String value = get("core.safecrlf");
    return isTrue(value) || "warn".equalsIgnoreCase(value);
  }

  public GitConfig getCommands() {
    return this;
  }

  public String run(String section, String name, String key) {
    // Only the section and the key are lowercased; the middle name keeps its case.
    return values.get(section.toLowerCase() + "." + name + "." + key.toLowerCase());
  }

  private static boolean isTrue(String value) {
    return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equals("1"));
  }
}
