/*
 * Drives AI commit message generation as a menu action. Whenever the diff selection changes it
 * rebuilds one CommitMessageGenerator per configured definition and decides whether to run the
 * active one. Selection changes and focus checks are fed to a StageTrigger and a FocusTrigger, in
 * that order. Each run is submitted as a GenerationTask to a TaskQueue created for the context's
 * repository. refreshState reads MessageGenerationState and the busy counter to choose the
 * action's image and description. Most methods that touch this state first call
 * ThreadChecker.check.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.syntevo.norterex.Images;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommitMessageManager extends MenuAction implements MenuProvider, PaintContributor {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.ai");

	static final int SIMULATE_TOKEN_DELAY = Constants.getInt("debug.ai.commitMessageGeneration.simulateTokenDelay", 0, Integer.MAX_VALUE, 0);
	@NotNull
	final MessageGenerationState generation = new MessageGenerationState(ThreadChecker::check);
	@NotNull
	private final List<CommitTrigger> triggers = new ArrayList<>();
	@NotNull
	final CommitTarget commitTarget;
	@NotNull
	private final PromptSource promptSource;
	@NotNull
	final RepositoryContext context;
	@NotNull
	final TaskExecutor executor;
	@NotNull
	final BusyCounter busyCounter;
	@NotNull
	private final BusyIndicator busyIndicator;
	@NotNull
	final DelayedRefresh refreshTimer;
	@NotNull
	private final StatusIndicator statusIndicator;
	@NotNull
	private final AtomicReference<ReasoningBuffer> reasoningRef;
	@NotNull
	private final TaskQueue taskQueue;
	@NotNull
	private final UiContext uiContext;
	@Nullable
	private DiffSelection selection;
	@Nullable
	private GeneratorConfig config;
	@NotNull
	private List<CommitMessageGenerator> generators = List.of();
	/**
	 * Replaced by a new random id on every invocation and cleared to null when the user cancels
	 * running work.
	 */
	@Nullable
	String requestId;
	/**
	 * True only while runSuppressed runs its callback; checkAutoTrigger passes it as the busy
	 * flag, so FocusTrigger cannot fire then.
	 */
	private boolean suppressUpdates;

	public CommitMessageManager(
		@NotNull CommitTarget commitTarget,
		@NotNull PromptSource promptSource,
		@NotNull RepositoryContext context,
		@NotNull TaskExecutor executor,
		@NotNull UiContext uiContext) {
		this.commitTarget = commitTarget;
		this.promptSource = promptSource;
		this.context = context;
		this.executor = executor;
		this.taskQueue = new TaskQueue(context.getRepository());
		this.uiContext = uiContext;
		var normalImage = Images.getAiImage();
		setImage(normalImage);
		setDescription("Invoke AI commit message generation");
		// A null image restores the normal AI image, so indicators can hand back control by
		// passing null.
		final Consumer<Image> imageUpdater = image -> {
			if (image != null) {
				this.setImage(image);
			} else {
				this.setImage(normalImage);
			}
		};
		busyCounter = new BusyCounter(0);
		busyIndicator = new BusyIndicator(executor, 0L, imageUpdater);
		statusIndicator = new StatusIndicator(executor, Images.getAiImage(), Images.getAiPendingImage(), imageUpdater);
		reasoningRef = new AtomicReference<>();
		update();
		refreshTimer = new RefreshTimer(this, 300, false, executor);
		// Order matters: onSelectionChanged and checkAutoTrigger stop at the first trigger that
		// fires, so StageTrigger wins over FocusTrigger.
		triggers.add(new StageTrigger(context.getSettings()));
		triggers.add(new FocusTrigger(context.getSettings()));
	}

	@Override
	protected void perform() {
		// There are three cases. A waiting result (commit state and generator both set) opens the
		// compose dialog. A running generation is cancelled. Otherwise a new run starts.
		var state = generation.getCommitState();
		var activeGenerator = generation.getGenerator();
		if (state != null && activeGenerator != null) {
			var dialog = new PendingMessageDialog(uiContext);
			dialog.show(new ComposeAction(this, state, dialog, activeGenerator));
		} else if (busyCounter.getCount() > 0) {
			// Cancelling clears requestId as well as the queued tasks.
			taskQueue.cancelAll();
			requestId = null;
		} else {
			triggerGeneration("action-perform");
		}
	}

	@Override
	public void fillMenu(@NotNull Menu menu) {
		// Lists generators in config order and marks the one getActiveGenerator would pick, which
		// may be the first generator when the setting names none.
		for (var generator : this.generators) {
			var text = new StringBuilder();
			text.append(generator.getName());
			if (getActiveGenerator() == generator) {
				text.append(" (active)");
			}
			menu.add(new SelectMenuItem(this, TextUtil.escape(text.toString()), generator));
		}
		menu.addSeparator();
		var subMenu = menu.addSubmenu("On Manual Intervention");
		// The three mode items share one OptionGroup, so choosing one makes all of them re-read
		// the setting and update their check marks.
		var group = new OptionGroup();
		subMenu.add(createActionItem("Continue with Description", ManualInterventionMode.DESCRIPTION, group));
		subMenu.add(createActionItem("Continue in Background", ManualInterventionMode.BACKGROUND, group));
		subMenu.add(createActionItem("Stop", ManualInterventionMode.NONE, group));
		menu.add(subMenu);
		menu.addSeparator();
		for (var trigger : this.triggers) {
			var menuAction = trigger.getMenuAction();
			if (menuAction != null) {
				menu.add(menuAction);
			}
		}
	}

	@Override
	@Nullable
	public String getTooltip() {
		return null;
	}

	@Override
	public void paint(int x, int y, int width, int height, int lineHeight, int scrollOrigin, GC gc, Display display) {
		// Do nothing.
	}

	@Override
	public boolean hasGeneratedMessages() {
		// True as soon as a load error is stored or a generator exists, even before any message
		// was produced.
		return this.generation.getError() != null || this.generators.size() >= 1;
	}

	public void onSelectionChanged(@Nullable DiffSelection selection) {
		ThreadChecker.check();
		// The previous WorkingState is captured before the overwrite, so config events are
		// recorded only when the state object actually changes.
		WorkingState previousState = this.selection != null ? this.selection.getState() : null;
		this.selection = selection;
		// Rebuilding also resets generation, discarding any pending result or error from the
		// previous selection.
		this.rebuildGenerators();
		// The loop breaks at the first trigger that fires, so a firing StageTrigger leaves
		// FocusTrigger's evaluate unrun for this change.
		for (var trigger : this.triggers) {
			if (trigger.evaluate(config, selection, this.getActiveGenerator())) {
				triggerGeneration(trigger.id);
				break;
			}
		}
		// Enabled needs at least one generator and a non-null selection with changes; a config
		// load error therefore disables the action.
		setEnabled(this.generators.size() >= 1 && selection != null && selection.hasChanges());
		this.refreshState();

		WorkingState currentState = this.selection != null ? this.selection.getState() : null;
		if (!ObjectUtil.areEqual(previousState, currentState)) {
			// Uses the config just loaded by rebuildGenerators, which is null after a load error,
			// and then nothing is recorded.
			this.recordConfigEvents(this.config);
		}
	}

	public void checkAutoTrigger() {
		ThreadChecker.check();
		for (var trigger : this.triggers) {
			// suppressUpdates is handed to each trigger as its busy flag; the first trigger that
			// reports true starts generation.
			if (trigger.shouldFire(commitTarget, suppressUpdates)) {
				triggerGeneration(trigger.id);
				break;
			}
		}
	}

	public void runSuppressed(@NotNull Runnable callback) {
		this.suppressUpdates = true;
		// The finally block clears the flag even if the callback throws; a nested call clears it
		// when the inner callback returns.
		try {
			callback.run();
		} finally {
			this.suppressUpdates = false;
		}
	}

	@NotNull
	private MenuAction createActionItem(@NotNull String text, @NotNull ManualInterventionMode mode, @NotNull OptionGroup group) {
		return new ConcurrencyOption(this, text, group, mode);
	}

	private void applyCommitState(CommitState state, boolean recreate) {
		this.commitTarget.setCommitState(state, recreate);
		// The state is read back from the target, so generation stores what the target actually
		// holds rather than the argument.
		this.generation.setCommitState(this.commitTarget.getCommitState());
	}

	final ManualInterventionMode getConcurrency() {
		// A missing setting reaches fromSetting as null, with BACKGROUND passed as the fallback
		// mode.
		return ManualInterventionMode.fromSetting(this.context.getSettings().get("ai.commitMessageGeneration.concurrency", null), ManualInterventionMode.BACKGROUND);
	}

	private void triggerGeneration(@NotNull String reason) {
		var activeGenerator = this.getActiveGenerator();
		if (activeGenerator != null) {
			this.invokeGenerator(activeGenerator, reason);
		}
	}

	@Nullable
	private CommitMessageGenerator getActiveGenerator() {
		var activeProviderName = this.context.getSettings().get("ai.commitMessageGeneration.active", "");
		// The stored name selects the first generator with that name; an empty or unknown name
		// falls back to the first generator, and no generators give null.
		return this.generators.stream().filter(g -> g.getName().equals(activeProviderName)).findFirst().orElse(this.generators.size() > 0 ? this.generators.get(0) : null);
	}

	private void invokeGenerator(@NotNull CommitMessageGenerator activeGenerator, @NotNull String reason) {
		ThreadChecker.check();
		// The chosen name is persisted so later getActiveGenerator calls and menu marks follow the
		// last generator actually run.
		this.context.getSettings().set("ai.commitMessageGeneration.active", activeGenerator.getName());
		for (var trigger : this.triggers) {
			trigger.bind(activeGenerator);
		}
		LOG.info("Invoke commit message generation '" + activeGenerator.getName() + "', triggered by '" + reason + "'");
		// A fresh id built from a new random seed; it also goes to the generator with the
		// selection and current commit files.
		this.requestId = RandomIdGenerator.generate(new Random().nextInt(), 8);
		this.recordEvent("invoke." + activeGenerator.getGenerator().getModelConfig().getProvider().getName());
		// Requires a selection: Assertions.notNull is applied to this.selection before the
		// generator runs.
		activeGenerator.generate(Assertions.notNull(this.selection), this.commitTarget.getCommitState().getFiles(), this.requestId);
	}

	private void rebuildGenerators() {
		// Generators, config and generation are cleared first, so without a project config, or
		// after a load error, the manager has no config.
		this.generators = new ArrayList<>();
		this.config = null;
		this.generation.reset();
		var state = this.selection != null ? this.selection.getState() : null;
		var dir = state != null ? state.getProjectConfig() : null;
		if (dir != null) {
			try {
				var config = GeneratorConfig.load(dir, state.getOverrides());
				var resolver = GitHubAwareApiKeyResolver.create(state, this.context, this.uiContext);
				for (var generatorDefinition : config.getDefinitions()) {
					var model = generatorDefinition.getModel();
					var generator = model.createGenerator(this.createRequestOptions(generatorDefinition), resolver);
					var prompt = getPrompt(generatorDefinition);
					var modelName = model.getProvider().getModelName();
					// The generator's callback submits a GenerationTask that captures this
					// definition, so results are processed through the manager's task queue.
					this.generators.add(new CommitMessageGenerator(generator, generatorDefinition, prompt, modelName, this.promptSource, (g, r, o) -> {
						this.taskQueue.submit(new GenerationTask(this, g, generatorDefinition, o, r));
					}));
				}
				// config is assigned only after every definition was turned into a generator.
				this.config = config;
			} catch (GeneratorException e) {
				LOG.error(e.getMessage(), e);
				// The load error is stored in generation and shown at once by refreshState as the
				// error image and message.
				this.generation.setError(e);
				this.refreshState();
			}
		}
	}

	final void refreshState() {
		ThreadChecker.check();
		// Display priority: busy first, then the I/O error, then the general error, then a pending
		// commit state, else the idle image.
		if (this.busyCounter.getCount() > 0) {
			this.busyIndicator.setBusy(true);
			this.statusIndicator.setActive(false);
			var reasoningBuffer = this.reasoningRef.get();
			if (reasoningBuffer != null) {
				var length = reasoningBuffer.length();
				String tail;
				// Long reasoning is cut to its tail; a 300-character buffer shows "..." plus
				// characters 172 to 299, a 100-character buffer shows all of it.
				if (length > 128) {
					tail = "..." + reasoningBuffer.substring(length - 128, length);
				} else {
					tail = reasoningBuffer.substring(0, length);
				}
				this.setDescription("Reasoning: " + tail);
			} else {
				this.setDescription(null);
			}
		} else {
			this.busyIndicator.setBusy(false);
			var ioError = this.generation.getIoError();
			if (ioError != null) {
				this.setImage(Images.getAiErrorImage());
				String message = ioError.getMessage();
				this.setDescription(message != null ? message : "<no error message>");
				this.statusIndicator.setActive(false);
			} else {
				var error = this.generation.getError();
				if (error != null) {
					this.setImage(Images.getAiErrorImage());
					String message = error.getMessage();
					this.setDescription(message != null ? message : "<no error message>");
					this.statusIndicator.setActive(false);
				} else {
					this.setDescription(null);
					// A waiting commit state activates the status indicator, which sets the action
					// image through imageUpdater.
					if (this.generation.getCommitState() != null) {
						this.statusIndicator.setActive(true);
					} else {
						this.statusIndicator.setActive(false);
						this.setImage(Images.getAiImage());
					}
				}
			}
		}
	}

	private void recordConfigEvents(@Nullable GeneratorConfig config) {
		if (config != null) {
			// Models are collected into a set first, so a model used by several definitions
			// records only one config event.
			for (var model : config.getDefinitions().stream().map(GeneratorDefinition::getModel).collect(Collectors.toSet())) {
				this.recordEvent("config." + model.getProvider().getName());
			}
			if (config.isAutoTransfer()) {
				this.recordEvent("config.commitMessageAutoTransferOptions");
			}
			for (var trigger : this.triggers) {
				if (trigger.isEnabled()) {
					this.recordEvent("trigger.enabled." + trigger.id);
				}
			}
		}
	}

	private void recordEvent(@NotNull String suffix) {
		this.context.getEvents().record("ai.commitMessageGeneration." + suffix);
	}

	private RequestOptions createRequestOptions(GeneratorDefinition generatorDefinition) {
		var logRequests = generatorDefinition.isLogRequests();
		// The request log is attached only for definitions that enable request logging; otherwise
		// RequestOptions gets null.
		var requestLog = logRequests ? this.context.getRequestLog() : null;
		return new RequestOptions(requestLog, "commit-message-" + generatorDefinition.getModel().getProvider().getName());
	}

	@NotNull
	private static String getPrompt(GeneratorDefinition generatorDefinition) {
		// The built-in prompt is used only when the definition supplies no prompt text; it ends
		// with a ${gitDiff} placeholder.
		var prompt = generatorDefinition.getPromptText();
		if (prompt != null) {
			return prompt;
		} else {
			return """
				Summarize the following Git diff into a commit message using the conventional format:

				```
				Concise summary of the changes (up to 72 characters, no trailing period)

				Brief description of the changes (max three sentences).
				```

				Rules:
				- Use imperative language.
				- Ensure the commit message accurately reflects the modifications.
				- Stay close to the facts -- avoid speculation, omit trivial details, and keep it concise.
				- The description must not rely on information from the subject line.
				- Output only the commit message, without explanations or additional notes.

				${gitDiff}""";
		}
	}
}
