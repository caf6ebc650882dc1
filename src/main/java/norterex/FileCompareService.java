/*
 * Central entry point for comparing and merging files. It decides whether two files are compared
 * and with which tool, opens the conflict solver and the index editor, and runs external tools.
 * Compare and conflict requests either launch an external program at once and return null, or
 * return a UiAction that builds a built-in window later in the window context it is given.
 * External tools all follow one path: tool-environment variables are merged with per-call
 * variables, applyEnvironment adjusts the process environment, and findResultPath picks the
 * working directory. The injected settings, options, window manager and executor are shared by
 * every window created here. parentWindow, windowManager and compareOptions are package-visible so
 * that BaseChangesView can use them.
 */
package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileCompareService implements FileCompareLauncher, MergeService, TextFileSupportProvider, TextFileMerger {
   private static final Logger log = LoggerFactory.getLogger("norterex.compare");
   /**
    * Read once when the class is loaded. It is passed as the wait timeout only from scheduleMerge,
    * and there it also makes the launch asynchronous.
    */
   private static final long refreshWaitTimeoutMs = new ToolRefreshTimeoutProp().getValue();
   /**
    * Substitution variables that hold each side's local file path. compareFiles fills them for
    * external diff launchers.
    */
   public static final ToolVariable leftLocalFileProp = new ToolVariable("leftLocalFile", "Left Local File");
   public static final ToolVariable rightLocalFileProp = new ToolVariable("rightLocalFile", "Right Local File");
   private final ExecutorProvider executorProvider;
   private final DiffToolRegistry toolRegistry;
   private final DiffToolSettings toolSettings;
   private final FileTypeResolver fileTypeResolver;
   private final ExternalToolConfig externalTools;
   private final SettingsStore settingsStore;
   private final CompareFileContext fileContext;
   final WindowManager windowManager;
   private final TextFileSupportProvider textFileSupportFactory;
   private final RepoContextTextAttributes fileAccessHelper;
   private final WindowTracker windowTracker;
   /**
    * Raw map. When it is non-empty, applyEnvironment uses it in place of Windows environment
    * detection.
    */
   private final Map environmentOverrides;
   private final TextFileChecker textFileChecker;
   final CompareOptions compareOptions;
   final MainFrame parentWindow;
   private final CompareSettings compareSettings;
   private final EnvironmentPathProvider environmentPathProvider;

   public FileCompareService(@NotNull CompareServices services, @NotNull CompareFileContext fileContext, @NotNull CompareSettings compareSettings, @NotNull WindowManager windowManager, @NotNull MainFrame parentWindow, TextFileSupportProvider textFileSupportFactory, @NotNull TextFileChecker textFileChecker, @NotNull ExecutorProvider executorProvider, @NotNull CompareOptions compareOptions, @NotNull ExternalToolConfig externalTools, @NotNull EnvironmentPathProvider environmentPathProvider, Map environmentOverrides, @NotNull WindowTracker windowTracker) {
      this.compareSettings = compareSettings;
      this.fileContext = fileContext;
      // Both fields come from getDiffTools(). One serves tool lookups; the other is read only for
      // the selection-enabled flag.
      this.toolRegistry = services.getCompareConfiguration().getDiffTools();
      this.toolSettings = services.getCompareConfiguration().getDiffTools();
      this.fileTypeResolver = services.getCompareConfiguration().getFileTypes();
      this.externalTools = externalTools;
      this.settingsStore = services.getSettingsStore();
      this.compareOptions = compareOptions;
      this.windowManager = windowManager;
      this.textFileSupportFactory = textFileSupportFactory;
      this.parentWindow = parentWindow;
      this.textFileChecker = textFileChecker;
      this.executorProvider = executorProvider;
      this.environmentOverrides = environmentOverrides;
      this.windowTracker = windowTracker;
      this.environmentPathProvider = environmentPathProvider;
      this.fileAccessHelper = new RepoContextTextAttributes(services.getRepoContext());
   }

   @Override
   @NotNull
   public TextFileSupport createTextFileSupport(@NotNull RepositoryLocation file, boolean useAttributes, boolean textconv) {
      return this.textFileSupportFactory.createTextFileSupport(file, useAttributes, textconv);
   }

   @Override
   public boolean isComparableFile(String fileName) {
      DiffTool tool = this.toolRegistry.getTool(fileName);
      // A file counts as comparable only when its tool is an external diff or an external viewer.
      // The built-in compare does not count here.
      return tool.isExternalDiff() || tool.isExternalViewer();
   }

   @Override
   public boolean isMergeable(String fileName) {
      DiffTool tool = this.toolRegistry.getTool(fileName);
      // Requires the file to be comparable and the tool's mode list to contain the merge
      // capability's id.
      return this.isComparableFile(fileName) && tool.getCapabilities().getModes().contains(DiffTool.MERGE_CAPABILITY.getId());
   }

   @Override
   public boolean isTextFile(String fileName) {
      // Decided by whether the resolved file type uses an external tool, not by looking at the
      // content.
      return this.fileTypeResolver.resolve(fileName).usesExternalTool();
   }

   @Nullable
   @Override
   public UiAction compareFiles(@NotNull CompareSide left, @NotNull CompareSide right, @Nullable CompareSide base, @NotNull String title, boolean askIfEqual, @NotNull UiContext context) {
      // Returns null without opening anything when the contents are equal and either the user
      // declines or askIfEqual is false.
      if (!this.shouldOpenCompare(left, right, askIfEqual, context)) {
         return null;
      } else {
         // Null here means the user cancelled the tool selection.
         DiffTool tool = this.resolveDiffTool(left.getLocation(), right.getLocation(), context);
         if (tool == null) {
            return null;
         } else if (tool.isExternalDiff()) {
            String leftName = left.getDescriptor().getName();
            String rightName = right.getDescriptor().getName();
            String baseName = base != null ? base.getDescriptor().getName() : null;
            Path leftFile = left.getFile();
            Path rightFile = right.getFile();
            Path baseFile = base != null ? base.getFile() : null;
            Path leftLocalFile = left.getLocalFile();
            Path rightLocalFile = right.getLocalFile();
            String baseLabel = base != null ? base.getLabel() : null;
            // Only the two local-file variables are supplied; the base side gets none.
            HashMap variables = new HashMap<>();
            leftLocalFileProp.putValue(PathUtils.toPathString(leftLocalFile), variables);
            rightLocalFileProp.putValue(PathUtils.toPathString(rightLocalFile), variables);
            Consumer<Map> environmentModifier = environment -> this.applyEnvironment(environment);
            DiffTool.createDiffLauncher(tool, leftFile, leftName, left.getLabel(), rightFile, rightName, right.getLabel(), baseFile, baseName, baseLabel, context, variables, environmentModifier)
               .execute();
            return null;
         } else if (tool.isExternalViewer()) {
            // A viewer shows one file, so one launcher runs per side and the base side is ignored.
            DiffTool.createViewerLauncher(tool, left.getFile(), context).execute();
            DiffTool.createViewerLauncher(tool, right.getFile(), context).execute();
            return null;
         } else {
            // A side that has both a writer and a repository location gets its writer wrapped in
            // ResettingContentWriter; any other side passes through unchanged.
            CompareSide leftSide = this.withConflictSource(left);
            CompareSide rightSide = this.withConflictSource(right);
            return windowContext -> {
               // If both sides are writable, the editable window opens. Otherwise
               // FileCompareWindow opens and is told whether at least one side is writable.
               if (leftSide.getContentWriter() != null && rightSide.getContentWriter() != null) {
                  new EditableFileCompareWindow(
                        this.parentWindow,
                        leftSide,
                        rightSide,
                        windowContext,
                        this.settingsStore.getSettings(),
                        this.compareSettings.getDefault(),
                        this.fileContext,
                        this.windowManager,
                        this.textFileChecker,
                        this.compareOptions,
                        this.executorProvider
                     )
                     .open();
               } else {
                  // A title that already starts with '[' is kept as is. For example, 'a.txt'
                  // becomes '[a.txt] - File Compare', while '[x] y' becomes '[x] y - File
                  // Compare'.
                  new FileCompareWindow(
                        this.parentWindow,
                        (title.startsWith("[") ? title : "[" + title + "]") + " - File Compare",
                        leftSide,
                        rightSide,
                        windowContext,
                        leftSide.getContentWriter() != null || rightSide.getContentWriter() != null,
                        this.settingsStore.getSettings(),
                        this.compareSettings.getDefault(),
                        this.fileContext,
                        this.windowManager,
                        this.textFileChecker,
                        this.compareOptions,
                        this.executorProvider
                     )
                     .open();
                  // Usage is recorded in this branch only, not when the editable window opens.
                  this.windowTracker.recordUsage("window.compare");
               }
            };
         }
      }
   }

   @Nullable
   @Override
   public UiAction openConflictSolver(RepositoryLocation file, ConflictInfo conflict, MergeFollowUp followUp, UiContext context) throws IOException {
      // The merge tool configuration is chosen by file name alone.
      MergeToolConfig mergeTool = this.fileTypeResolver.resolve(file.getName());
      // The result side is read with textconv enabled, and its support also supplies the encoding
      // for an external tool. Left, right and base each get their own support with textconv off.
      TextFileSupport resultSupport = this.createTextFileSupport(file, true, true);
      MergeInput input = new MergeInput(
         conflict.getLeftFile(),
         conflict.getLeftTitle(),
         conflict.getRightFile(),
         conflict.getRightTitle(),
         conflict.getResultFile(),
         conflict.getResultTitle(),
         conflict.getBaseFile(),
         this.createTextFileSupport(file, true, false),
         this.createTextFileSupport(file, true, false),
         resultSupport,
         this.createTextFileSupport(file, true, false)
      );
      String title = "[" + file.getDisplayName() + "] - Conflict Solver";
      MergeFollowUpAction followUpAction = new MergeFollowUpAction(conflict.getFile(), followUp);
      if (mergeTool.usesExternalTool()) {
         // The follow-up action is returned only when launch returns true and refresh is enabled.
         // Otherwise null is returned and nothing follows.
         return mergeTool.launch(input, resultSupport.getEncoding(), title, context) && this.fileTypeResolver.isRefreshEnabled() ? windowContext -> followUpAction.run(windowContext) : null;
      } else {
         // The first input that fails the check throws NoTextFileException and the remaining
         // checks are skipped. The user can then still force the solver open.
         try {
            this.textFileChecker.check(input.getLeftFile(), input.getLeftSupport());
            this.textFileChecker.check(input.getResultFile(), input.getResultSupport());
            this.textFileChecker.check(input.getRightFile(), input.getRightSupport());
            this.textFileChecker.check(input.getBaseFile(), input.getBaseSupport());
         } catch (NoTextFileException e) {
            if (!Dialogs.confirm(
               MessageType.WARNING,
               "sgFileCompareConflictSolverNoTextFile",
               "Conflict Solver",
               "Could not open Conflict Solver for '" + file.getName() + "', because it seems to be no text file.",
               e.getReason().toString(),
               "Force Opening",
               false,
               Set.of(DialogOption.dialogFutherInformation),
               context
            )) {
               // Declining the warning cancels the solver; nothing has been built yet.
               return null;
            }
         }

         // resultSupport is passed twice to ResultContentWriter, and the writer is then wrapped in
         // ResettingContentWriter for the conflicted file.
         ResettingContentWriter resultWriter = new ResettingContentWriter(new ResultContentWriter(conflict.getResultFile(), resultSupport, resultSupport), conflict.getFile());
         // Both models are built now, before any window exists. Only the text models and the merge
         // model's line mapping are kept.
         Pair<TextModel, LineMapping> mergeModelPair = MergeModelFactory.createModel(input, true);
         Pair<TextModel, LineMapping> baseModelPair = MergeModelFactory.createBaseModel(input, false, input.getBaseFile(), input.getBaseSupport());
         TextModel mergeModel = mergeModelPair.first;
         TextModel baseChangesModel = baseModelPair.first;
         LineMapping lineMapping = mergeModelPair.second;
         return windowContext -> {
            // The base-changes pane saves read-only, has no follow-up and uses
            // compareSettings.get(true). The solver pane below uses the conflict save handler, the
            // follow-up action and get(false).
            ComparePaneConfig baseChangesConfig = new ComparePaneConfig(
               ReadOnlySaveHandler.INSTANCE,
               NoFollowUp.INSTANCE,
               this.settingsStore,
               this.compareSettings.get(true),
               this.fileContext,
               this.compareOptions.getViewOptions(),
               this.fileAccessHelper,
               this.executorProvider,
               this.compareOptions.getDialogPreferences()
            );
            // The view is not launched here. It is handed to the solver window and is closed
            // through BaseChangesCallback when the solver closes.
            BaseChangesView baseChanges = new BaseChangesView(
               this, "[" + file.getDisplayName() + "] - Base Changes", input.getLeftTitle(), input.getRightTitle(), baseChangesModel, baseChangesConfig
            );
            ComparePaneConfig solverConfig = new ComparePaneConfig(
               ConflictSaveHandler.INSTANCE, followUpAction, this.settingsStore, this.compareSettings.get(false), this.fileContext, this.compareOptions.getViewOptions(), this.fileAccessHelper, this.executorProvider, this.compareOptions.getDialogPreferences()
            );
            log.debug("Opening Conflict Solver (leftTitle=" + conflict.getLeftTitle() + ";resultTitle=" + conflict.getResultTitle() + ";rightTitle=" + conflict.getRightTitle() + ")");
            MergeWindow solverWindow = new MergeWindow(this.parentWindow, title, false, baseChanges, solverConfig, this.windowManager, this.compareOptions.getWindowOptions().getLayout());
            solverWindow.setApplyLabels(
               new ApplyActionLabels(
                  "Apply Inner-line Difference to Working Tree",
                  "Apply Line to Working Tree",
                  "Apply Selection to Working Tree",
                  "Apply Inner-line Difference to Right",
                  "Apply Line to Right",
                  "Apply Selection to Right"
               )
            );
            // The window is opened before setContent, and the usage record falls between the two
            // calls.
            solverWindow.open();
            this.windowTracker.recordUsage("window.conflictSolver");
            solverWindow.setContent(mergeModel, input.getLeftTitle(), input.getRightTitle(), input.getResultTitle(), resultWriter, lineMapping);
            // Keeps the base-changes window from staying open after the solver is closed.
            solverWindow.addCloseListener(new BaseChangesCallback(this, baseChanges));
         };
      }
   }

   @Nullable
   @Override
   public UiAction getMergeResult(@NotNull RepositoryLocation file, @NotNull UiContext context) throws GitException {
      Path path = file.getPath();
      // A file missing from the working tree is an error. Its name is shown as a full path when
      // the working copy is set to show absolute paths.
      if (!Files.exists(path)) {
         String displayName = file.getDisplayName();
         if (file.getWc().showsAbsolutePaths()) {
            displayName = PathDisplay.toDisplayString(path);
         }

         throw new GitException("File '" + displayName + "' is not present in your working tree.");
      } else {
         String fileName = PathUtils.getFileName(path);
         // The tool lookup depends on the file name and on whether the path is a regular file.
         ExternalTool tool = this.externalTools.findTool(fileName, Files.isRegularFile(path));
         if (tool == null) {
            // With no tool, this returns an action that shows the error later in its dialog
            // context, rather than failing now.
            return dialogContext -> Dialogs.showError(
               "sgFileCompareInvokerNoMatchingTool",
               "Open",
               "No matching external tool found for '" + fileName + "'.",
               "You may configure the external tools in the Preferences.",
               false,
               dialogContext,
               new DialogOption[0]
            );
         } else {
            HashMap variables = new HashMap<>();
            this.putFileSubstitutions(file, variables);
            // No timeout and no callback are given, so the tool is launched synchronously on the
            // calling thread.
            this.runToolAsync(tool, variables, null, null, context);
            return null;
         }
      }
   }

   @Override
   public void scheduleMerge(@NotNull ExternalTool tool, @NotNull Map variables, @NotNull UiContext context, @NotNull Runnable onFinished) {
      // Passing the refresh timeout and a callback makes runToolAsync hand the launch to the
      // executor. onFinished runs after the launch ends, whether it succeeded or failed.
      this.runToolAsync(tool, variables, refreshWaitTimeoutMs, onFinished, context);
   }

   @Override
   public void scheduleMergeWithOptions(@NotNull ExternalTool tool, @NotNull Map variables, @NotNull CommandOutput output, @NotNull UiContext context) {
      // Unlike runToolAsync, this runs the process to completion on the calling thread and sends
      // every message to the given CommandOutput instead of to dialogs.
      try {
         ToolEnvironment environment = this.externalTools.getEnvironment();
         Map allVariables = new HashMap<>();
         allVariables.putAll(environment.getVariables());
         // Per-call variables are added last, so they override tool-environment variables that use
         // the same key.
         allVariables.putAll(variables);
         // The working directory comes from the merged variables, so a ROOT or FILE value from
         // either source counts.
         Path workingDirectory = findResultPath(allVariables);
         OutputStreams streams = new OutputStreams(output);
         ProcessMonitor monitor = new ProcessMonitor(this.executorProvider.getExecutor(), new CancelHandler(context), context);
         List<String> commandLine = Arrays.asList(tool.getCommand().buildCommandLine(CollectionUtils.toStringMap(allVariables)));
         // The command is echoed to the output before it runs.
         output.showExecutedCommand(workingDirectory, commandLine);
         Consumer<Map> environmentModifier = processEnvironment -> {
            this.applyEnvironment(processEnvironment);
            // When the command's first element is exactly 'perl.exe', no charset variable is
            // added. The base environment from applyEnvironment is still applied.
            if (commandLine.getFirst().equals("perl.exe")) {
               return;
            }
            String charset = environment.getCharset();
            if (charset != null) {
               // The charset variable is built against the current process environment and then
               // stored in it.
               Pair<String, String> charsetVariable = CharsetUtils.createCharsetVariable(charset, processEnvironment);
               processEnvironment.put(charsetVariable.first, charsetVariable.second);
            }
         };

         try {
            ProcessRunner runner = new ProcessRunner(commandLine, this.executorProvider.getExecutor());
            runner.setWorkingDirectory(workingDirectory);
            runner.setEnvironmentModifier(environmentModifier);
            runner.setOutputHandler(streams.getOutputHandler());
            runner.setErrorHandler(streams.getErrorHandler());
            runner.setInputHandler(streams.getInputHandler());
            runner.setMonitor(monitor);
            int exitCode = runner.run();
            // A non-zero exit code is reported and marks the output failed; exit code 0 leaves the
            // output untouched. For example, exit code 2 appends 'return value: 2'.
            if (exitCode != 0) {
               output.appendError("return value: " + exitCode);
               output.setFailed();
            }
         } finally {
            // The monitor is disposed whether the process ran, failed or threw.
            monitor.dispose();
         }
      } catch (FileNotFoundException e) {
         log.warn("Command not found", e);
         output.appendError("'" + tool.getCommand().getExecutable() + "' could not be invoked.");
      } catch (IOException | ProcessException e) {
         String message = e.getMessage();
         output.appendError(message != null ? message : "An I/O error has occurred.");
      }
   }

   @NotNull
   @Override
   public UiAction mergeTextFiles(
      @NotNull RepositoryLocation file, @NotNull String name, @NotNull Path headFile, @NotNull Path indexFile, @NotNull Path workingTreeFile, @NotNull TextFileSupport headSupport, @NotNull TextFileSupport indexSupport, @NotNull TextFileSupport workingTreeSupport, @Nullable IndexEditorListener listener, @NotNull IndexEditorCallback callback
   ) throws GitException {
      TextModel model;
      // The three files are checked before the model is built. Any IOException from the checks or
      // from model creation is rethrown as a GitException naming the working-tree file.
      try {
         this.textFileChecker.check(headFile, headSupport);
         this.textFileChecker.check(indexFile, indexSupport);
         this.textFileChecker.check(workingTreeFile, workingTreeSupport);
         model = IndexEditorWindow.createModel(headFile, indexFile, workingTreeFile, headSupport, indexSupport, workingTreeSupport);
      } catch (IOException e) {
         throw new GitException("Could not open the Index Editor for file '" + workingTreeFile + "'.", e);
      }

      // The window itself is built only when the returned action runs.
      return windowContext -> new IndexEditorWindow(
            this.parentWindow,
            listener,
            name,
            file.getName() + " - Index Editor",
            this.windowManager,
            this.settingsStore,
            this.compareSettings.getIndexEditorSettings(),
            this.fileContext,
            this.compareOptions.getIndexEditorOptions(),
            model,
            indexSupport,
            workingTreeSupport,
            callback,
            this.executorProvider,
            this.windowTracker
         )
         .open();
   }

   /**
    * Adjusts a process environment in place; every tool launch made here goes through it.
    */
   private void applyEnvironment(Map environment) {
      // Non-empty overrides replace Windows detection entirely. With no overrides, the Windows
      // environment is read only on Windows, and only when 'detect.env.windows' is not switched
      // off; it defaults to true.
      if (this.environmentOverrides.isEmpty()) {
         if (Platform.isWindows() && Constants.getBoolean("detect.env.windows", true)) {
            environment.putAll(WindowsEnvironment.read(false));
         }
      } else {
         environment.putAll(this.environmentOverrides);
      }

      // This key is removed after the overrides are applied, so it is not passed on even if an
      // override sets it.
      environment.remove("QBOOTLOADER_CHECK_PORT");
      Path path = this.environmentPathProvider.getPath();
      // With a path from the provider, the environment is extended for that path; without one, the
      // environment is left as it is.
      if (path != null) {
         RepositoryFactory.extendEnvironment(path, environment);
      }
   }

   /**
    * Picks one diff tool for both files, or returns null when the user does not confirm a choice.
    */
   @Nullable
   private DiffTool resolveDiffTool(WC left, WC right, UiContext context) {
      String leftName = left.getFileName();
      String rightName = right.getFileName();
      if (this.toolSettings.isSelectionEnabled()) {
         // The LinkedHashSet drops a tool that matches both names and keeps match order, left
         // first. For example, left {A,B} and right {B,C} give {A,B,C}.
         LinkedHashSet<DiffTool> tools = new LinkedHashSet<>();
         tools.addAll(this.toolRegistry.getMatchingTools(leftName));
         tools.addAll(this.toolRegistry.getMatchingTools(rightName));
         // Exactly one candidate is used without asking. Zero or several candidates open the
         // selection dialog.
         if (tools.size() == 1) {
            return CollectionUtils.first(tools);
         } else {
            SelectDiffToolDialog dialog = DialogRunner.open(() -> new SelectDiffToolDialog(this, context, tools));
            // If DialogRunner returns null, no tool is chosen.
            return dialog != null ? dialog.selectedTool : null;
         }
      } else {
         // Without selection, the left file's tool is used only when the right file resolves to
         // the same tool. Otherwise the registry is asked again with an empty file name.
         DiffTool tool = this.toolRegistry.getTool(leftName);
         return DiffTool.isSame(tool, this.toolRegistry.getTool(rightName)) ? tool : this.toolRegistry.getTool("");
      }
   }

   private void runToolAsync(@NotNull ExternalTool tool, @NotNull Map variables, @Nullable Long waitTimeoutMs, @Nullable Runnable onFinished, @NotNull UiContext context) {
      // the wait timeout and the completion callback are either both given or both absent
      Assertions.check(waitTimeoutMs != null == (onFinished != null));
      // The working directory comes only from the per-call variables, before the tool-environment
      // variables are merged in.
      Path workingDirectory = findResultPath(variables);
      ToolEnvironment environment = this.externalTools.getEnvironment();
      Map allVariables = new HashMap<>();
      allVariables.putAll(environment.getVariables());
      allVariables.putAll(variables);
      Consumer<Map> environmentModifier = processEnvironment -> this.applyEnvironment(processEnvironment);
      Executor executor = this.executorProvider.getExecutor();
      // Launch failures are shown as error dialogs instead of being thrown. onFinished runs in
      // finally, so a caller waiting on it is notified even after a failure.
      Runnable launch = () -> {
         try {
            // The wait timeout is handed to the launch; it is null for synchronous calls.
            tool.getCommand().launch(CollectionUtils.toStringMap(allVariables), environmentModifier, waitTimeoutMs, environment.getCharset(), workingDirectory);
         } catch (FileNotFoundException e) {
            String message = e.getMessage();
            Dialogs.showError(
               "sgFileCompareInvokerFailedNoFile",
               "Open",
               "'" + tool.getCommand().getExecutable() + "' could not be invoked.",
               message,
               false,
               context,
               DialogOption.dialogFutherInformation
            );
         } catch (IOException e) {
            String message = e.getMessage();
            Dialogs.showError(
               "sgFileCompareInvokerFailedIO",
               "Open",
               "'" + tool.getCommand().getExecutable() + "' could not be invoked.",
               message,
               false,
               context,
               DialogOption.dialogFutherInformation
            );
         } finally {
            if (onFinished != null) {
               onFinished.run();
            }
         }
      };
      // With a timeout, the launch goes to the executor and this method returns at once. Without
      // one, it runs on the current thread.
      if (waitTimeoutMs != null) {
         executor.execute(launch);
      } else {
         launch.run();
      }
   }

   /**
    * Fills FILE, FILE_NAME, FILE_URI, ENCODING and ROOT for a repository file. The encoding comes
    * from a text support with attributes and textconv enabled.
    */
   void putFileSubstitutions(@NotNull RepositoryLocation file, Map variables) throws PathResolveException {
      Path path = file.getPath();
      String encoding = this.createTextFileSupport(file, true, true).getEncoding();
      ExternalTool.FILE.putValue(PathUtils.toPathString(path), variables);
      ExternalTool.FILE_NAME.putValue(PathUtils.getFileName(path), variables);
      // The URI is rendered as an ASCII string, so non-ASCII characters appear percent-escaped.
      ExternalTool.FILE_URI.putValue(path.toUri().toASCIIString(), variables);
      ExternalTool.ENCODING.putValue(encoding, variables);
      // ROOT is the repository root path, which findResultPath prefers as the working directory.
      ExternalTool.ROOT.putValue(PathUtils.toPathString(file.getRoot().getPath()), variables);
   }

   /**
    * Returns a copy of the side with its writer wrapped and every other property kept. A side
    * without a writer or repository location is returned as it was given.
    */
   private CompareSide withConflictSource(CompareSide side) {
      ContentWriter writer = side.getContentWriter();
      RepositoryLocation file = side.getRepositoryLocation();
      if (writer != null && file != null) {
         ResettingContentWriter conflictWriter = new ResettingContentWriter(writer, file);
         return CompareSide.create(side.getLocation(), side.getSource(), side.getLocalFile(), side.getLabel(), conflictWriter, side.getDescriptor(), side.getContent(), side.getRepositoryLocation());
      } else {
         return side;
      }
   }

   /**
    * Returns true to open the compare and false to skip it.
    */
   private boolean shouldOpenCompare(@NotNull CompareSide left, @NotNull CompareSide right, boolean askIfEqual, @NotNull UiContext context) {
      ContentSource leftContent = left.getContent();
      ContentSource rightContent = right.getContent();
      // Without content for both sides no equality check is possible, so the compare opens.
      if (leftContent != null && rightContent != null) {
         try {
            // The first comparison ignores line endings; any difference found there opens the
            // compare right away.
            if (!compareStreams(true, leftContent, rightContent)) {
               return true;
            } else if (askIfEqual) {
               String details;
               String dontAskKey;
               // The second, byte-exact comparison only chooses the message and the don't-ask key:
               // equal bytes versus equal apart from line endings.
               if (compareStreams(false, leftContent, rightContent)) {
                  details = "Both file contents are byte-wise equal.";
                  dontAskKey = "compare.binaryEqual";
               } else {
                  details = "Both file contents are equal except of line-endings (EOL).";
                  dontAskKey = "compare.contentEqual";
               }

               // Each case has its own don't-ask key in the dialog preferences, so byte-equal and
               // EOL-only cases are asked about separately.
               return Dialogs.confirmOptional(
                  "sgFileCompareNoChanges",
                  "File Compare",
                  "Open the file compare though no changes will be shown?",
                  details + "\nTo see the file contents anyway, click 'Open'.",
                  "Open",
                  this.compareOptions.getDialogPreferences(),
                  dontAskKey,
                  context
               );
            } else {
               // Equal content with askIfEqual false skips the compare silently.
               return false;
            }
         } catch (IOException | GitException e) {
            // A read failure is logged and treated as a difference, so the compare still opens.
            log.debug("IO/error comparing binary files " + leftContent + " and " + rightContent + ": " + e.getLocalizedMessage());
            return true;
         }
      } else {
         return true;
      }
   }

   // with ignoreEol set, both streams are read with normalized line endings
   private static boolean compareStreams(boolean ignoreEol, ContentSource first, ContentSource second) throws IOException, GitException {
      // The reads are nested so that both streams are open at the same time while contentEquals
      // runs.
      return first.read(firstStream -> second.read(ContentSource.readerOf(secondStream -> CharsetUtils.contentEquals(wrapStream(firstStream, ignoreEol), wrapStream(secondStream, ignoreEol)))));
   }

   @NotNull
   private static InputStream wrapStream(InputStream stream, boolean ignoreEol) {
      return ignoreEol ? new EolNormalizingInputStream(stream) : stream;
   }

   @Nullable
   private static Path findResultPath(Map variables) {
      // ROOT takes precedence over FILE. With both set, the repository root gives the directory;
      // with only FILE, the file's path is used; with neither, the result is null.
      Path root = PathUtils.toPath((String)variables.get(ExternalTool.ROOT.getKey()));
      if (root != null) {
         return CharsetUtils.toWorkingDirectory(root);
      } else {
         Path file = PathUtils.toPath((String)variables.get(ExternalTool.FILE.getKey()));
         return file != null ? CharsetUtils.toWorkingDirectory(file) : null;
      }
   }
}
