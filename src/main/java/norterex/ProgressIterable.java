package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Walks the items and tells the notifier how far it got ("2 of 3").
 */
final class ProgressIterable<T> implements Iterable<T> {
    private final List<T> items;
    private final ProgressNotifier notifier;

    ProgressIterable(List<T> items, ProgressNotifier notifier) {
        this.items = items;
        this.notifier = notifier;
    }

    @Override
    public Iterator<T> iterator() {
        return IntStream.range(0, items.size()).mapToObj(i -> {
            notifier.setText(i + 1 + " of " + items.size());
            return items.get(i);
        }).iterator();
    }
}
