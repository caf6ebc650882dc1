/*
 * Progress listener that, while a graph builder is present, turns progress callbacks into
 * intermediate graph snapshots paired with one fixed stats object, limited by wall-clock time.
 */
package norterex;

import java.util.function.Consumer;

class ThrottledGraphListener implements GraphProgressListener
{
    private long lastTime;
    
    final GraphBuilder graphBuilder;
    final Consumer<GraphSnapshot> callback;
    final GraphStats stats;

    ThrottledGraphListener(GraphBuilder graphBuilder, Consumer<GraphSnapshot> callback, GraphStats stats)
    {
        this.graphBuilder = graphBuilder;
        this.callback = callback;
        this.stats = stats;
        lastTime = System.currentTimeMillis();
    }

    @Override
    public boolean onProgress(int depth, TreeNode node, GraphProgressState postCondition) throws GitException
    {
        final long now = System.currentTimeMillis();
        // report intermediate graphs at most every 300 ms
        if (graphBuilder != null && lastTime < now - 300) {
            final CommitGraph symGraph = postCondition.createGraph();
            callback.accept(new GraphSnapshot(symGraph, stats));
            lastTime = now;
        }
        return false;
    }
}
