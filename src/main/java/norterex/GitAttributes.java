/*
 * Reads the line-ending, encoding and diff attributes of files by running git check-attr and keeps
 * one result map per file. load queries its file at once, so a git failure surfaces there as a
 * GitException. Every other file is queried on first use in value(), where a failure becomes an
 * IOException. value() turns git's "unspecified" into null, so the getters see only attributes
 * that are set.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class GitAttributes {
  private static final String[] NAMES = {"text", "eol", "crlf", "ident", "diff", "working-tree-encoding"};

  private final Path root;
  private final boolean safeCrlf;
  private final GitEnvironment env;
  private final Map<WC, Map<String, String>> cache = new HashMap<>();

  private GitAttributes(Path root, boolean safeCrlf, GitEnvironment env) {
    this.root = root;
    this.safeCrlf = safeCrlf;
    this.env = env;
  }

  public static GitAttributes load(Path root, WC file, boolean safeCrlf, GitConfig commands, GitEnvironment env) throws GitException {
    GitAttributes attributes = new GitAttributes(root, safeCrlf, env);
    attributes.cache.put(file, checkAttr(root, file, env, NAMES));
    return attributes;
  }

  static Map<String, String> checkAttr(Path root, WC file, GitEnvironment env, String... names) throws GitException {
    String[] args = new String[names.length + 4];
    args[0] = "check-attr";
    args[1] = "-z";
    System.arraycopy(names, 0, args, 2, names.length);
    args[names.length + 2] = "--";
    args[names.length + 3] = file.getRelativePath();
    // With -z git prints path, attribute name and value, each ended by NUL, so the parts form
    // triples; e.g. "a.txt\0text\0set\0" splits into three parts and gives text=set.
    String[] parts = env.run(root, args).split("\0");
    Map<String, String> values = new HashMap<>();
    for (int i = 0; i + 2 < parts.length; i += 3) {
      values.put(parts[i + 1], parts[i + 2]);
    }
    return values;
  }

  public FileAttributes getAttributes(WC file) throws IOException {
    String text = value(file, "text");
    // value() already maps unspecified to null, so null stays unknown, "unset" is FALSE, "auto" is
    // AUTO, and "set" or any other value is TRUE.
    TriState state = text == null ? null : text.equals("unset") ? TriState.FALSE : text.equals("auto") ? TriState.AUTO : TriState.TRUE;
    return new FileAttributes(state, value(file, "working-tree-encoding"));
  }

  public String getEolSetting(WC file) throws IOException {
    return value(file, "eol");
  }

  public CheckStatus getCheckStatus(WC file) throws IOException {
    // Without safecrlf there is no check at all, signalled by null.
    if (!safeCrlf) {
      return null;
    }
    TriState text = getAttributes(file).text;
    // The status is expected when text is unset, or when neither text nor eol is given; every
    // other combination is converted.
    return text == TriState.FALSE || text == null && getEolSetting(file) == null ? CheckStatus.expected : CheckStatus.converted;
  }

  public String getTextconvOutput(WC file) throws IOException {
    String diff = value(file, "diff");
    // Only a diff attribute naming a driver yields a name; the plain set and unset states carry
    // none.
    return diff == null || diff.equals("set") || diff.equals("unset") ? null : diff;
  }

  private String value(WC file, String name) throws IOException {
    Map<String, String> values = cache.get(file);
    if (values == null) {
      try {
        values = checkAttr(root, file, env, NAMES);
      } catch (GitException e) {
        throw new IOException(e.getMessage(), e);
      }
      cache.put(file, values);
    }
    String value = values.get(name);
    return value == null || value.equals("unspecified") ? null : value;
  }
}
