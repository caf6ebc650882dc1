package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Walks the items, telling the notifier how far it got ("2 of 3").
 */
record ProgressIterable<T>(List<T> items, ProgressNotifier notifier) implements Iterable<T> {
    @Override
    public Iterator<T> iterator() {
        return IntStream.range(0, items.size()).mapToObj(i -> {
            notifier.setText(i + 1 + " of " + items.size());
            return items.get(i);
        }).iterator();
    }
}
