package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git config in effect for a repository, as `git config --list` gives it.
 */
public final class GitConfig {
  private final Map<String, String> values = new HashMap<>();

  @NotNull
  public static GitConfig load(@NotNull Path root, @NotNull GitEnvironment env) throws GitException {
    GitConfig config = new GitConfig();
    for (String entry : env.run(root, "config", "-z", "--list").split("\0")) {
      int newline = entry.indexOf('\n');
      if (!entry.isEmpty()) {
        config.values.put(newline >= 0 ? entry.substring(0, newline) : entry, newline >= 0 ? entry.substring(newline + 1) : "true");
      }
    }
    return config;
  }

  @Nullable
  public String get(@NotNull String key) {
    return values.get(key.toLowerCase());
  }

  @Nullable
  public String getEolSetting() {
    return get("core.eol");
  }

  @NotNull
  public AutoCrlf getAutoCrlf() {
    String value = get("core.autocrlf");
    return "input".equalsIgnoreCase(value) ? AutoCrlf.INPUT : isTrue(value) ? AutoCrlf.TRUE : AutoCrlf.FALSE;
  }

  public boolean isSafeCrlf() {
    String value = get("core.safecrlf");
    return isTrue(value) || "warn".equalsIgnoreCase(value);
  }

  /**
   * The config as the source of the commands it configures.
   */
  @NotNull
  public GitConfig getCommands() {
    return this;
  }

  /**
   * The command configured as section.name.key, e.g. diff.&lt;driver&gt;.textconv.
   */
  @Nullable
  public String run(@NotNull String section, @NotNull String name, @NotNull String key) {
    return values.get(section.toLowerCase() + "." + name + "." + key.toLowerCase());
  }

  private static boolean isTrue(@Nullable String value) {
    return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on") || value.equals("1"));
  }
}
