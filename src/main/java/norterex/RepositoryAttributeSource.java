/*
 * Adapts a RepositoryContext to AttributeSource, asking the context for its repository on every
 * call, so this class caches neither the attribute set nor the flags.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RepositoryAttributeSource implements AttributeSource {

    private final RepositoryContext context;

    public RepositoryAttributeSource(@NotNull RepositoryContext context) {
        this.context = context;
    }

    @Override
    public AttributeSet getAttributeSet() {
        return context.getRepository().getAttributes();
    }

    @Override
    public int getFlags() {
        return context.getRepository().getFlags();
    }

}
