package norterex;

import com.syntevo.q.core.prop.QPropDescS;
import com.syntevo.q.core.prop.QStringPropDesc;

/**
 * Holds the markers that suppress issue extraction. isWorkInProgress splits this value on
 * commas and ignores empty entries.
 */
class WorkInProgressMarkersProp extends @QPropDescS(key = "jira.workInProgressMarkers", needsRestart = false,
desc = "By default, NorteRex suggests all resolvables issues for resolution which could be extracted from the commit message, regardless of the exact commit message text. When working on large issues and pushing several commits for a single issue, this may be annoying. In this case you may tell NorteRex to scan the commit message for specific /work-in-progress/ markers, like `WIP`. If such markers are found, no issue IDs will be extracted from the commit message. Use comma \\(`,`\\) to separate markers. Upper\\/lower case matters.\n\nExample:\n\n`WIP, work-in-progress, \\(todo\\)`")
QStringPropDesc {
}
