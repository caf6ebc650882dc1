/*
 * Works out how a repository file's text is decoded and how its line separators are written, using
 * Git config and attributes, and wraps the resulting TextSupport. create picks line separators,
 * falling back to DEFAULT when detection fails or yields null, then picks a charset name and
 * builds a CharsetTextSupport. Failures to load config or attributes are logged and treated as
 * absent, so most static methods degrade to defaults or null instead of throwing. Instances
 * delegate reading and writing, and a line separator writer set through the setter overrides the
 * delegate's.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TextFileSupport implements TextSupport {

  private static final Logger LOG = LoggerFactory.getLogger("norterex.text.support");

  private static final String DEFAULT_ENCODING = TextDefaults.DEFAULT_ENCODING;

  private final TextSupport delegate;
  private final String encoding;
  /**
   * Optional override; when it is null, supplyLineSeparatorWriter falls back to the delegate's
   * writer.
   */
  @Nullable private LineSeparatorWriter lineSeparatorWriter;

  /**
   * The textconv attribute is read even when config is missing, and an IOException from the
   * attribute lookup is only logged. The encoding comes from the config ENCODING key, otherwise
   * DEFAULT_ENCODING; for example, no config and textconv "x" gives (DEFAULT_ENCODING, "x").
   */
  public static @NotNull EncodingSettings resolveEncoding(@NotNull RepositoryLocation file, @NotNull GitEnvironment env) {
    GitConfig config = loadConfig(file.getRoot().getPath(), env);
    String textconv = null;
    try {
      GitAttributes attr = loadAttributes(file, env, config);
      if (attr != null) {
        FileAttributes attributes = attr.getAttributes(file.getWc());
        if (attributes.textconv != null) {
          textconv = attributes.textconv;
        }
      }
    } catch (IOException e) {
      LOG.warn(e.getMessage());
    }
    if (config == null) {
      return new EncodingSettings(DEFAULT_ENCODING, textconv);
    }
    String encoding = config.get(ConfigKeys.ENCODING);
    if (encoding == null) {
      return new EncodingSettings(DEFAULT_ENCODING, textconv);
    }

    return new EncodingSettings(encoding, textconv);
  }

  public static TextFileSupport create(@NotNull RepositoryLocation file, boolean useAttributes, boolean textconv, @NotNull GitEnvironment env) {
    LineSeparator lineSeparators = null;
    try {
      lineSeparators = determineLineSeparators(file, useAttributes, env);
    } catch (IOException e) {
      LOG.error(e.getMessage());
    }

    if (lineSeparators == null) {
      lineSeparators = LineSeparator.DEFAULT;
    }

    EncodingSettings encoding = resolveEncoding(file, env);
    // The textconv value replaces the encoding only when the caller asks for textconv and the
    // attribute is set; textconv=true with no attribute still uses encoding.encoding.
    String charsetName = textconv && encoding.textconv != null ? encoding.textconv : encoding.encoding;
    Charset charset = CharsetLookup.lookup(charsetName, LOG);
    TextSupport support = new CharsetTextSupport(
      charset, LineSeparatorWriter.fromValue(lineSeparators.getValue()), CodingErrorAction.REPORT);
    // getEncoding later returns this requested name, not the name of the Charset that the lookup
    // resolved.
    return new TextFileSupport(charsetName, support);
  }
  @Nullable
  public static LineSeparator determineLineSeparators(RepositoryLocation file, boolean useAttributes, @NotNull GitEnvironment env) throws IOException {
    FileContent content = FileContent.of(RepositoryLocation.pathOrThrow(file));
    // The file's content is read from its path here, so the autocrlf=input branch can inspect it
    // later.
    return determineLineSeparatorsForContent(file, content, useAttributes, env);
  }

  @Nullable
  public static LineSeparator determineLineSeparatorsForContent(@NotNull RepositoryLocation file, @NotNull FileContent content, boolean useAttributes, @NotNull GitEnvironment env) throws IOException {
    LOG.debug("determine line separators for " + file + " (content=" + content + ")");

    GitConfig config = loadConfig(file.getRoot().getPath(), env);
    // With useAttributes false, attributes are skipped, but config is still loaded so that core
    // eol and autocrlf apply.
    GitAttributes attributes = useAttributes ? loadAttributes(file, env, config) : null;

    return determineLineSeparatorsFromAttributes(file.getWc(), content, attributes, config);
  }

  /**
   * Precedence: an eol attribute of lf or crlf wins at once; text=false returns null; a set text
   * attribute takes core eol from config, else DEFAULT. autocrlf then overrides that: TRUE gives
   * CRLF and INPUT gives the separator detected in the content. Example: no eol attribute, text
   * set, config eol "lf", autocrlf TRUE gives CRLF.
   */
  @Nullable public static LineSeparator determineLineSeparatorsFromAttributes(@NotNull WC file, @NotNull FileContent content, @Nullable GitAttributes attributes, @Nullable GitConfig config) throws IOException {
    LOG.debug("determine line separators for " + content + " (path=" + file + ")");

    LineSeparator lineSeparators = null;

    if (attributes != null) {
      String eol = attributes.getEolSetting(file);
      LOG.debug(" ... eol = " + eol);
      if ("lf".equals(eol)) {
        return LineSeparator.LF;
      }
      if ("crlf".equals(eol)) {
        return LineSeparator.CRLF;
      }

      TriState text = attributes.getAttributes(file).text;
      LOG.debug(" ... text = " + text);
      // An unspecified text attribute leaves lineSeparators null, so only the autocrlf setting can
      // supply a value.
      if (text != null) {
        if (text == TriState.FALSE) {
          return null;
        }

        if (config != null) {
          String configEol = config.getEolSetting();
          if ("lf".equals(configEol)) {
            lineSeparators = LineSeparator.LF;
          } else if ("crlf".equals(configEol)) {
            lineSeparators = LineSeparator.CRLF;
          } else {
            lineSeparators = LineSeparator.DEFAULT;
          }
        } else {
          lineSeparators = LineSeparator.DEFAULT;
        }
      }
      LOG.debug(" ... attributes lineSeparators = " + lineSeparators);
    }

    if (config == null) {
      LOG.debug(" ... config = null");
      // Without config, only the attribute-derived value, possibly null, is available.
      return lineSeparators;
    }
    AutoCrlf autoCrlf = config.getAutoCrlf();
    LOG.debug(" ... autoCrlf = " + autoCrlf);
    if (autoCrlf == AutoCrlf.TRUE) {
      return LineSeparator.CRLF;
    }

    if (autoCrlf == AutoCrlf.INPUT) {
      StreamReadResult result;
      try {
        // The content is decoded as UTF-8 only to detect its separators. A missing file yields
        // null, and a ConversionException is rethrown wrapped in a RepositoryException.
        result = StreamReadResult.read(content, inputStream -> new InputStreamReader(inputStream, StandardCharsets.UTF_8), null, null, ReadOptions.DEFAULT);
      } catch (NoSuchFileException ignored) {
        return null;
      } catch (ConversionException e) {
        throw new RepositoryException(e);
      }
      LineSeparator input = result.getLineSeparator();
      LOG.debug(" ... input = " + input);
      return input;
    }

    // Any other autocrlf value keeps the attribute-derived result, which create turns into DEFAULT
    // if it is null.
    LOG.debug(" ... final lineSeparators = " + lineSeparators);
    return lineSeparators;
  }

  @Nullable
  public static String getTextconvContent(@NotNull RepositoryLocation file, @NotNull GitEnvironment env) throws IOException {
    GitConfig config = loadConfig(file.getRoot().getPath(), env);
    GitAttributes attributes = loadAttributes(file, env, config);

    return runTextconv(file.getWc(), attributes, config);
  }

  @Nullable
  public static CheckStatus checkTextFileState(@NotNull WC file, @NotNull CheckParams params) throws IOException {
    Path root = params.getPath();
    GitConfig config = loadConfig(root, params.getConfig());
    GitAttributes attributes = loadAttributesForPath(root, file, config, params.getConfig());
    if (attributes == null) {
      return null;
    }

    CheckStatus status = attributes.getCheckStatus(file);
    if (status == null) {
      return null;
    }

    // without a matching text-related attribute the expected status applies
    Attribute attribute = AttributeLookup.lookup(file, AttributeKind.TEXT, params);
    if (attribute == null) {
      attribute = AttributeLookup.lookup(file, AttributeKind.EOL, params);
    }
    if (attribute == null) {
      attribute = AttributeLookup.lookup(file, AttributeKind.CRLF, params);
    }
    if (attribute == null) {
      attribute = AttributeLookup.lookup(file, AttributeKind.IDENT, params);
    }
    if (attribute == null) {
      return CheckStatus.expected;
    }

    if (!Utils.matches(attribute.getValue(), params.getMatchValue())) {
      return CheckStatus.expected;
    }

    return status;
  }

  /**
   * Private, so instances come only from create, which always supplies both the name and the
   * support.
   */
  private TextFileSupport(@NotNull String encoding, @NotNull TextSupport support) {
    this.encoding = encoding;
    this.delegate = support;
  }

  @Override
  @NotNull
  public Reader createReader(@NotNull InputStream in) throws IOException {
    return delegate.createReader(in);
  }

  @Override
  @NotNull
  public Writer createWriter(@NotNull OutputStream out) throws IOException {
    return delegate.createWriter(out);
  }

  @Override
  public LineSeparatorWriter supplyLineSeparatorWriter() {
    return lineSeparatorWriter != null ? lineSeparatorWriter : delegate.supplyLineSeparatorWriter();
  }

  @NotNull
  public String getEncoding() {
    return this.encoding;
  }

  public void setLineSeparatorWriter(@Nullable LineSeparatorWriter lineSeparatorWriter) {
    this.lineSeparatorWriter = lineSeparatorWriter;
  }

  /**
   * A GitException is logged and turned into null, which every caller treats as "no config".
   */
  @Nullable
  private static GitConfig loadConfig(Path root, GitEnvironment env) {
    GitConfig config = null;
    try {
      config = GitConfig.load(root, env);
    } catch (GitException e) {
      LOG.warn(e.getMessage());
    }
    return config;
  }

  @Nullable
  private static GitAttributes loadAttributes(@NotNull RepositoryLocation file, @NotNull GitEnvironment env, @Nullable GitConfig config) {
    return loadAttributesForPath(file.getRoot().getPath(), file.getWc(), config, env);
  }

  @Nullable
  private static GitAttributes loadAttributesForPath(@NotNull Path root, @NotNull WC file, @Nullable GitConfig config, @NotNull GitEnvironment env) {
    try {
      // Without config, safecrlf is passed as false and the command runner as null.
      return GitAttributes.load(root, file, config != null && config.isSafeCrlf(), config != null ? config.getCommands() : null, env);
    } catch (GitException e) {
      LOG.warn(e.getMessage());
      return null;
    }
  }

  @Nullable
  private static String runTextconv(@NotNull WC file, @Nullable GitAttributes attributes, @Nullable GitConfig config) throws IOException {
    if (attributes == null) {
      return null;
    }

    // The attribute is checked before config, so a file with a textconv value still yields null
    // when config failed to load.
    String textconv = attributes.getTextconvOutput(file);
    if (textconv == null) {
      return null;
    }

    if (config == null) {
      return null;
    }

    // The textconv value is handed to the config's command runner together with the "diff" and
    // "textconv" arguments.
    return config.getCommands().run("diff", textconv, "textconv");
  }

}
