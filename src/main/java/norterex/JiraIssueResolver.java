/*
 * Extracts issue keys from a commit message, queries each candidate's server to keep only those
 * still resolvable, then asks the user per issue which transition to apply and runs the resulting
 * tasks. The expected order is create, then resolve on a background thread, then planResolution
 * once resolve returned true, then executeResolution after onAllDecisionsMade has fired. resolve
 * moves candidates from issues to resolvedIssues. chooseTasks walks a copy of resolvedIssues one
 * dialog at a time through ChooseResolveStep, filling tasks, which executeResolution then runs in
 * order.
 */
package norterex;

import com.syntevo.q.core.prop.QStringPropDesc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds unresolved Jira issues for a current commit and resolves them as per
 * user's request.
 */
public class JiraIssueResolver {

    /**
     * Read on every isWorkInProgress call, so a changed marker value applies to the next message
     * without rebuilding the resolver.
     */
    private static final QStringPropDesc wipMarkersProp = new WorkInProgressMarkersProp();
    static final Logger LOG = LoggerFactory.getLogger("sc.jira.resolver");

    private final RepositoryContext project;
    /**
     * Candidates still waiting to be queried; resolve removes each one once its outcome is known,
     * and any left over makes resolve return false.
     */
    private final List<IssueCandidate> issues;
    /**
     * Candidates found resolvable, with details set; planResolution works on a copy, so this list
     * survives a later planResolution call.
     */
    private final List<IssueCandidate> resolvedIssues = new ArrayList<>();
    /**
     * Cleared and refilled by the dialog chain started in planResolution, then run in order by
     * executeResolution.
     */
    private final List<ResolveTask> tasks = new ArrayList<>();
    /**
     * Becomes true only when resolve ends with no unqueried issues; planResolution asserts it, and
     * nothing here resets it.
     */
    private final AtomicBoolean busyFlag = new AtomicBoolean(false);
    /**
     * Serializes resolve calls so two background runs cannot query and remove the same candidates
     * at once.
     */
    private final Object lock = new Object();

    @Nullable
    public static JiraIssueResolver create(@NotNull RepositoryContext project, Set<IssueCandidate> possibleIssues) {
        // An empty candidate set yields null rather than an idle resolver, so callers must check
        // for null.
        if (possibleIssues.isEmpty()) {
            return null;
        }

        // Sorting by key fixes the order in which issues are queried and later presented, e.g.
        // ATST-12 before TST-7.
        List<IssueCandidate> issues = CollectionUtils.sorted(possibleIssues, Comparator.comparing(IssueCandidate::getKey));

        return new JiraIssueResolver(project, issues);
    }

    /**
     * Extracts JIRA issues' IDs from a commit message.
     */
    public static Collection<IssueCandidate> findIssues(@NotNull String message, @NotNull JiraServer jiraServer, Set<String> repoUrls) {
        LOG.debug(" ... URL is " + jiraServer);

        List<String> projectKeys = jiraServer.getProjectKeys();
        LOG.debug(" ... projectKeys are " + projectKeys);
        List<IssueCandidate> issues = new ArrayList<>();

        LOG.debug(" .... message is '" + message + "'");

        // A marker anywhere in the message suppresses extraction for every project key.
        if (isWorkInProgress(message)) {
            LOG.debug(" ... is marked as 'work-in-progress'");

            return Collections.emptyList();
        }

        // Every occurrence of each project key is tried. Example: "Fix ATST-12, TST-7." with keys
        // ATST and TST yields ATST-12 and TST-7, and the TST inside ATST-12 is rejected by
        // extractIssueKey. A key mentioned twice is added twice.
        for (String projectKey : projectKeys) {
            LOG.debug(" ... checking " + projectKey);
            for (int idx = message.indexOf(projectKey);
                    idx != -1;
                    idx = message.indexOf(projectKey, idx + 1)) {
                String issueKey = extractIssueKey(message, projectKey, idx);
                if (issueKey == null) {
                    // A rejected occurrence is skipped and the search continues further along the
                    // message.
                    idx++;
                    continue;
                }

                LOG.debug(" ... found issue " + issueKey);
                issues.add(new IssueCandidate(issueKey, projectKey, jiraServer, repoUrls));
                // Resumes the search after the matched key so its own characters are not scanned
                // again.
                idx += issueKey.length();
            }
        }

        return issues;
    }

    private JiraIssueResolver(@NotNull RepositoryContext project, @NotNull List<IssueCandidate> issues) {
        this.project = project;
        this.issues = issues;
    }

    public boolean isBusy() {
        return this.busyFlag.get();
    }

    /**
     * Queries each of issues from JIRA to get info about them and filters only resolvable.
     *
     * @return true, if all issues have been queried.
     */
    public boolean resolve(@NotNull ProgressNotifier progressNotifier, @Nullable UiContext mon,
                           String repositoryName,
                           String helpAnchor) {
        // Network queries block, so this must not run on the UI thread.
        ThreadChecker.assertBackgroundThread();

        synchronized (this.lock) {
            // Iterates over a copy because matched, missing and cancelled issues are removed from
            // issues inside the loop; ProgressIterable reports each step to progressNotifier.
            for (IssueCandidate issue : new ProgressIterable<>(new ArrayList<>(issues), progressNotifier)) {
                String serverUrl = issue.getServer().getUrl();
                progressNotifier.setText("Querying " + serverUrl);

                JiraConnection connection = JiraConnection.get(serverUrl, project.getSettings(), mon);
                if (!connection.isAvailable()) {
                    // With a UI context an unreachable server ends the whole run with false.
                    // Without one the issue stays in issues, which also makes the final result
                    // false, but the other issues are still queried.
                    if (mon != null) {
                        return false;
                    }
                    continue;
                }

                // Progress is shown only when a UI context exists; QueryBuffer reads through the
                // project's Jira cache.
                ProgressFactory progressFactory = mon != null ? this.project.createProgressFactory(mon) : ProgressFactory.NONE;
                QueryBuffer queryBuffer = new QueryBuffer(this.project.getJiraCache(), progressFactory);
                JiraSession jiraSession = new JiraSession(connection, queryBuffer);
                try {
                    final JiraIssue issueDetails;
                    try {
                        issueDetails = jiraSession.queryIssue(issue.getKey());
                    } catch (IOException | CancellationException e2) {
                        String message = e2.getMessage();
                        // A "does not exist" error drops the candidate with a warning; any other
                        // IOException or cancellation is rethrown to the outer handlers below.
                        if (message != null && message.toLowerCase().contains("issue does not exist")) {
                            LOG.warn(e2.getMessage());
                            issues.remove(issue);
                            continue;
                        } else {
                            throw e2;
                        }
                    }
                    // Removed once queried, whether or not it turns out to be resolvable.
                    issues.remove(issue);

                    if (issueDetails == null) {
                        LOG.warn(" ... " + issue + " issue not found.");
                        continue;
                    }

                    if (!isResolvable(issueDetails)) {
                        LOG.debug(" ... " + issue + " not resolvable (status=" + issueDetails.getStatus() + ")");
                        continue;
                    }

                    // The details are stored on the candidate; chooseTasks later reads them back
                    // through getDetails instead of querying again.
                    issue.setDetails(issueDetails, new ArrayList<>(jiraSession.queryVersions(issue.getProjectKey(), false)));

                    LOG.debug(" ... " + issue + " is resolvable.");
                    resolvedIssues.add(issue);
                } catch (CancellationException e) {
                    LOG.debug(" ... " + issue + " cancelled.");
                    // A cancelled query counts as handled, so it does not make resolve return
                    // false.
                    issues.remove(issue);
                } catch (IOException e) {
                    LOG.error(e.getMessage(), e);
                    if (mon != null) {
                        // The failed issue stays in issues. When the question is confirmed, both
                        // lists are emptied and the loop stops, so resolve returns true with
                        // nothing to resolve. Otherwise the remaining issues are still queried and
                        // the result is false.
                        if (DialogRunner.confirm(() -> new QuestionDialog(MessageType.ERROR, "scJiraResolverError", "JIRA", repositoryName, "JIRA could not be queried for possible issues to resolve.\n\nDetails: " + e.getMessage(), helpAnchor, DialogButtons.abortOrContinue(), true, mon))) {
                            issues.clear();
                            resolvedIssues.clear();
                            break;
                        }
                    }
                }
            }

            // Any unqueried or failed candidate leaves busyFlag false, so planResolution's
            // assertion fails for this run.
            if (issues.size() > 0) {
                return false;
            }

            busyFlag.set(true);
        }

        return true;
    }

    public void planResolution(@Nullable ResolveRequest resolveRequest, Runnable onAllDecisionsMade, @NotNull TaskExecutor uiExecutor, @NotNull UiContext taskMonitorFactory) {
        ThreadChecker.check();
        Assertions.check(busyFlag.get());

        tasks.clear();
        // A copy is passed because chooseTasks consumes its list with removeFirst, which leaves
        // resolvedIssues intact.
        chooseTasks(new ArrayList<>(resolvedIssues), tasks, resolveRequest, onAllDecisionsMade, uiExecutor, taskMonitorFactory);
    }

    public void executeResolution(@Nullable Set<String> commitIds, @NotNull TaskRunner executionContext, @NotNull UiContext mon) {
        LOG.info("Resolve tasks " + tasks);

        for (ResolveTask task : tasks) {
            // A null set means no restriction; otherwise only tasks whose commit is in the set are
            // run.
            if (commitIds != null && !commitIds.contains(task.getCommit())) {
                LOG.info("Skipping task " + task + " as it's not contained in restricted commits");
                continue;
            }

            // The first task that reports failure stops all later tasks.
            if (!task.execute(project, executionContext, mon)) {
                break;
            }
        }
    }

    /**
     * Asks the user, one issue after another, which transition to apply to each found issue.
     */
    static void chooseTasks(List<IssueCandidate> issues, List<ResolveTask> tasks, @Nullable ResolveRequest resolveRequest, Runnable onAllDecisionsMade, TaskExecutor uiExecutor, UiContext taskMonitorFactory) {
        LOG.debug("Choose resolve tasks: " + issues);
        // Ends the chain. onAllDecisionsMade runs after the last dialog's callback, or at once
        // when there was nothing to ask.
        if (issues.isEmpty()) {
            onAllDecisionsMade.run();

            return;
        }

        // Consumes the shared list. ChooseResolveStep passes the same shortened list back in, so
        // each issue is asked about at most once.
        IssueCandidate issue = issues.removeFirst();
        JiraIssue issueDetails = issue.getDetails();
        // Issues without details get no dialog; the chain moves straight on to the next one.
        if (issueDetails == null) {
            LOG.warn(" ... " + issue + " hasn't been initialized");
            chooseTasks(issues, tasks, resolveRequest, onAllDecisionsMade, uiExecutor, taskMonitorFactory);
            return;
        }

        List<IssueTransition> availableTransitions = new ArrayList<>(issueDetails.getTransitions());
        // Keeps only transitions whose action the candidate allows. Example: offered [resolve,
        // close] with allowed {close} leaves only close, so the issue is skipped below; an empty
        // result is skipped too.
        availableTransitions.removeIf(t -> !issue.getTransitionTypes().contains(t.getAction()));
        // Skip issues that only offer "close" transitions.
        if (availableTransitions.stream().noneMatch(t -> t.getAction() != TransitionType.close)) {
            LOG.warn(" ... " + issue + " has no possible (non-close) transitions");
            chooseTasks(issues, tasks, resolveRequest, onAllDecisionsMade, uiExecutor, taskMonitorFactory);
            return;
        }

        List<String> commitIds = Assertions.notNull(issue.getCommits());

        List<String> requiredProperties = issueDetails.getRequiredProperties();
        ResolveDialog dialog = ResolveDialog.create(issueDetails.getKey(), issueDetails.getSummary(), requiredProperties, commitIds, availableTransitions, resolveRequest, uiExecutor, taskMonitorFactory);
        // The dialog opens asynchronously, so this method returns at once and the chain continues
        // from ChooseResolveStep.execute when the dialog finishes.
        dialog.openAsync(new ChooseResolveStep(dialog, issue, tasks, issues, resolveRequest, onAllDecisionsMade, uiExecutor, taskMonitorFactory));
    }

    /**
     * Returns the key starting at startIdx, or null. Example: in "see TST-42." with startIdx 4,
     * the hyphen is at 7, digits run to 10 and '.' ends the key, giving "TST-42"; "TST-", "TST-4a"
     * and "XTST-4" all give null.
     */
    @Nullable
    private static String extractIssueKey(String message, String projectKey, int startIdx) {
        if (startIdx > 0 && isIssueChar(message.charAt(startIdx - 1))) {
            // Since we are iterating through list of known projects being found in the commit message
            // some projects may be substrings of others. For example, TST and ATST.
            return null;
        }

        startIdx += projectKey.length();
        // Requires a hyphen right after the project key; a project key at the very end of the
        // message is rejected.
        if (message.length() <= startIdx || message.charAt(startIdx) != '-') {
            return null;
        }

        int finishIdx = startIdx + 1;

        // Travel through issue number digits
        while (finishIdx < message.length() && Character.isDigit(message.charAt(finishIdx))) {
            ++finishIdx;
        }
        // At least one digit must follow the hyphen.
        if (finishIdx == startIdx + 1) {
            return null;
        }

        // The key must not be followed by another key character.
        if (finishIdx < message.length() && isIssueChar(message.charAt(finishIdx))) {
            return null;
        }

        return message.substring(startIdx - projectKey.length(), finishIdx);
    }

    /**
     * Check whether the given character \p c is valid for a Jira issue name.
     */
    private static boolean isIssueChar(char c) {
        return Character.isLetter(c) || Character.isDigit(c) || c == '-';
    }

    /**
     * Resolvable only if the issue offers transitions and has a known status that JiraSession does
     * not treat as resolved; a null status counts as not resolvable.
     */
    private static boolean isResolvable(JiraIssue issueDetails) {
        if (issueDetails.getTransitions().isEmpty()) {
            return false;
        }

        String status = issueDetails.getStatus();
        return status != null && !JiraSession.isResolvedStatus(status);
    }

    private static boolean isWorkInProgress(String commitMessage) {
        Set<String> markers = new HashSet<>();

        // Markers are split on commas, and blank entries are dropped. Matching is a
        // case-sensitive substring test anywhere in the message.
        List<String> stringList = TextUtil.split(wipMarkersProp.getValue(), ",", false);
        for (String string : stringList) {
            string = TextUtil.trimToNull(string);
            if (string == null) {
                continue;
            }

            markers.add(string);
        }

        // The set drops duplicate markers, and a single match is enough.
        for (String marker : markers) {
            if (commitMessage.contains(marker)) {
                return true;
            }
        }

        return false;
    }

}
