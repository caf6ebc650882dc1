/*
 * Issues version tags numbered from one shared atomic counter, so numbers stay distinct across
 * threads and models; nextVersion links each new tag to the number it replaces.
 */
package norterex;

import java.util.concurrent.atomic.AtomicInteger;

public class ModelVersion
{
    public static ModelVersion create()
    {
        // A root tag records -1 as its parent.
        return new ModelVersion(counter.incrementAndGet(), -1);
    }

    private final static AtomicInteger counter = new AtomicInteger();

    private final long number;
    private final long parent;

    private ModelVersion(long number, long parent)
    {
        this.number = number;
        this.parent = parent;
    }

    @Override
    public String toString()
    {
        return number + "[" + parent + "]";
    }

    public ModelVersion nextVersion()
    {
        return new ModelVersion(counter.incrementAndGet(), number);
    }

}
