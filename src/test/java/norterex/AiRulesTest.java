/*
 * Unit-level checks with no frame. They cover how AnthropicRequest parses stream events and
 * errors, when StageTrigger and FocusTrigger fire as the selection changes, and the order in which
 * GitHubAwareApiKeyResolver picks a key. loadConfig rewrites ai.properties in the temporary folder
 * for each call, and the two trigger settings are removed after each test.
 */
package norterex;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class AiRulesTest {
	@TempDir
	Path dir;
	final SettingsStore settings = TestSupport.settings();

	@AfterEach
	void tearDown() {
		TestSupport.clearSettings("ai.commitMessageGeneration.submitOnStage", "ai.commitMessageGeneration.focus");
	}

	static JSONObject json(String text) throws Exception {
		return (JSONObject) new JSONParser().parse(text);
	}

	@Test
	void anthropicStreamEventsAndErrors() throws Exception {
		// Only the parsing methods are called, so the request is never sent.
		var request = new AnthropicRequest(URI.create("http://127.0.0.1:1/"), new RequestSender(), "k", Map.of(), new RequestOptions(null, "t"));
		List<String> texts = new ArrayList<>();
		// Start, ping and delta events return true and stream on; only the delta's text reaches
		// the consumer.
		assertTrue(request.parseStreamEvent(json("{\"type\":\"message_start\"}"), texts::add));
		assertTrue(request.parseStreamEvent(json("{\"type\":\"ping\"}"), texts::add));
		assertTrue(request.parseStreamEvent(json("{\"type\":\"content_block_delta\",\"delta\":{\"text\":\"Hi\"}}"), texts::add));
		// content_block_stop returns false, which ends the stream.
		assertFalse(request.parseStreamEvent(json("{\"type\":\"content_block_stop\"}"), texts::add));
		assertEquals(List.of("Hi"), texts);
		// A message_delta with an empty delta, and an event with no type, both raise IOException.
		assertThrows(IOException.class, () -> request.parseStreamEvent(json("{\"type\":\"message_delta\",\"delta\":{}}"), texts::add));
		assertThrows(IOException.class, () -> request.parseStreamEvent(json("{}"), texts::add));

		// The error text joins type and message as type: message; without a message, with a
		// non-object error, or with no error at all the result is null.
		assertEquals("overloaded_error: busy", request.parseError(json("{\"error\":{\"type\":\"overloaded_error\",\"message\":\"busy\"}}")));
		assertNull(request.parseError(json("{\"error\":{\"type\":\"overloaded_error\"}}")));
		assertNull(request.parseError(json("{\"error\":\"text\"}")));
		assertNull(request.parseError(json("{}")));
	}

	DiffSelection selection(StageState stage) {
		var location = new RepositoryLocationImpl(new LocalRepositoryRoot(dir), new WC("a.txt"));
		// A staged entry is modified in the index and unchanged in the working tree, while an
		// unstaged one is the reverse with a null stage, so only the stage differs between the two
		// selections.
		var entry = stage == StageState.STAGED ? new FileEntry(location, IndexState.MODIFIED, WorkTreeState.UNCHANGED, stage) : new FileEntry(location, IndexState.UNCHANGED, WorkTreeState.MODIFIED, null);
		return new DiffSelection(new WorkingState(dir), List.of(entry));
	}

	@Test
	void stageTriggerFiresOnlyOnASwitchToTheStage() {
		settings.set("ai.commitMessageGeneration.submitOnStage", "true");
		var config = loadConfig();
		var trigger = new StageTrigger(settings);
		// This typed null stands for an absent generator at the no generator check below.
		var generator = (CommitMessageGenerator) null;
		// The first selection only sets the baseline, so only a move from the working tree to the
		// stage fires, and staying staged does not.
		assertFalse(trigger.evaluate(config, selection(StageState.STAGED), generator()), "first selection");
		assertFalse(trigger.evaluate(config, selection(null), generator()), "to the working tree");
		assertTrue(trigger.evaluate(config, selection(StageState.STAGED), generator()), "to the stage");
		assertFalse(trigger.evaluate(config, selection(StageState.STAGED), generator()), "stage again");
		// Going back to the working tree resets the trigger, so the next staged selection counts
		// as a switch again.
		trigger.evaluate(config, selection(null), generator());
		// Even a real switch does not fire when there is no generator.
		assertFalse(trigger.evaluate(config, selection(StageState.STAGED), generator), "no generator");
		trigger.evaluate(config, selection(null), generator());
		settings.set("ai.commitMessageGeneration.submitOnStage", "false");
		// With the setting off, a switch to the stage does not fire.
		assertFalse(trigger.evaluate(config, selection(StageState.STAGED), generator()), "setting off");
	}

	@Test
	void focusTriggerFiresOnceForAChangedSelection() {
		settings.set("ai.commitMessageGeneration.focus", "true");
		var trigger = new FocusTrigger(settings);
		var config = loadConfig();
		// An empty commit state with no files, which the trigger needs before it fires.
		CommitState[] state = {new CommitState("", List.of(), 0)};
		// The target reads and writes a one-element array, so the test can swap the state
		// directly.
		CommitTarget target = new CommitTarget() {
			public CommitState getCommitState() {
				return state[0];
			}

			public void setCommitState(CommitState s, boolean recreate) {
				state[0] = s;
			}
		};
		assertFalse(trigger.shouldFire(target, false), "nothing selected yet");
		// evaluate returns false itself but marks a pending fire, which the next shouldFire
		// consumes.
		assertFalse(trigger.evaluate(config, selection(null), generator()));
		assertTrue(trigger.shouldFire(target, false));
		assertFalse(trigger.shouldFire(target, false), "pending flag consumed");
		// Evaluating the same files again marks nothing.
		trigger.evaluate(config, selection(null), generator());
		assertFalse(trigger.shouldFire(target, false), "same files");
		// A changed selection marks a pending fire, but shouldFire with true clears it without
		// firing.
		trigger.evaluate(config, selection(StageState.STAGED), generator());
		assertFalse(trigger.shouldFire(target, true), "suppressed");
		assertFalse(trigger.shouldFire(target, false), "flag cleared while suppressed");
		trigger.evaluate(config, selection(null), generator());
		// After another change, a commit state that already has files blocks the fire.
		state[0] = new CommitState("", List.of(new WC("a.txt")), 0);
		assertFalse(trigger.shouldFire(target, false), "the commit has files");
	}

	GeneratorConfig loadConfig() {
		try {
			// Two models, the second using the github provider, and one generator using the first.
			Files.writeString(dir.resolve("ai.properties"), "ai-llm.m.url=http://127.0.0.1:1/\nai-llm.m.model=x\nai-llm.m.apiKey=key\nai-llm.g.provider=github\nai-llm.g.url=http://127.0.0.1:1/\nai-llm.g.model=x\nai-generator.1.model=m\n");
			// The overrides path names a file that does not exist, so only the shared file counts.
			return GeneratorConfig.load(dir, dir.resolve("none"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	CommitMessageGenerator generator() {
		var definition = loadConfig().getDefinitions().get(0);
		// Builds the generator from the first definition, with a key lookup that always returns k
		// and a listener that does nothing.
		return new CommitMessageGenerator(definition.getModel().createGenerator(new RequestOptions(null, "t"), m -> "k"), definition, "", "x", new PromptSource(new GitEnvironment(), dir), (g, r, o) -> {});
	}

	@Test
	void resolverTokenPrecedenceAndMissingKey() throws Exception {
		var git = new GitEnvironment();
		git.run(dir, "init", "-q");
		var context = new RepositoryContext(new LocalRepositoryRoot(dir), git, settings);
		// The UI context gets a shell supplier, which the resolver can use to show dialogs.
		var ui = new UiContext(Display.getDefault(), () -> new Shell());
		var anthropic = new ModelConfig("m", ProviderType.ANTHROPIC, URI.create("http://x/"), "x", "key");
		var github = new ModelConfig("g", ProviderType.GITHUB, URI.create("http://x/"), "x", "key");
		var state = new WorkingState(dir);
		// ai-github.credential names the entry, work, that is set in git config further down.
		Files.writeString(dir.resolve("ai.properties"), "ai-github.credential=work\n");
		// A new resolver is created for each check so it reads the current git config, and with no
		// tokens the model's own key is used.
		assertEquals("key", GitHubAwareApiKeyResolver.create(state, context, ui).resolveApiKey(github), "no tokens");
		// A norterex.github account token replaces the model's key for the GitHub model.
		git.run(dir, "config", "norterex.github.alice", "account-token");
		assertEquals("account-token", GitHubAwareApiKeyResolver.create(state, context, ui).resolveApiKey(github));
		// The credential entry named in ai.properties wins over the account token.
		git.run(dir, "config", "norterex.credential.work", "entry-token");
		assertEquals("entry-token", GitHubAwareApiKeyResolver.create(state, context, ui).resolveApiKey(github));
		// A non-GitHub model keeps its own key even when tokens exist.
		assertEquals("key", GitHubAwareApiKeyResolver.create(state, context, ui).resolveApiKey(anthropic), "not a GitHub model");
		var noKey = new ModelConfig("m", ProviderType.ANTHROPIC, URI.create("http://x/"), "x", null);
		// With a null key the resolver throws, and the message names the property to set.
		var e = assertThrows(IOException.class, () -> GitHubAwareApiKeyResolver.create(state, context, ui).resolveApiKey(noKey));
		assertEquals("Missing 'ai-llm.m.apiKey'.", e.getMessage());
	}
}
