package norterex;

import java.util.Set;

/**
 * What a caller asks to resolve: the commits that the commit dialog checks at first (without a
 * request, all are checked).
 */
public record ResolveRequest(Set<String> commits) {
}
