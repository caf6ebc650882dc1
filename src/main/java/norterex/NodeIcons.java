/*
 * Pairs each node icon id with six icon variants from the node icon set and picks a variant by
 * NodeState. The plain icon, row 0, is fetched when the constant is built. Rows 1 to 5 are wrapped
 * in providers that fetch from the icon set only when getIcon is called on them. The public
 * constants map to ids in an order unlike their own numbering: icon0 uses id7 and icon2 uses id0.
 */
package norterex;

import com.syntevo.norterex.AppIcons;
import org.jetbrains.annotations.NotNull;

public final class NodeIcons implements IconProvider {
    public static final NodeIcons icon0 = new NodeIcons(IconIds.id7);
    public static final NodeIcons icon1 = new NodeIcons(IconIds.id2);
    public static final NodeIcons icon2 = new NodeIcons(IconIds.id0);
    public static final NodeIcons icon3 = new NodeIcons(IconIds.id10);
    public static final NodeIcons icon4 = new NodeIcons(IconIds.id19);
    public static final NodeIcons icon5 = new NodeIcons(IconIds.id21);
    public static final NodeIcons icon6 = new NodeIcons(IconIds.id8);
    public static final NodeIcons icon7 = new NodeIcons(IconIds.id4);
    public static final NodeIcons icon8 = new NodeIcons(IconIds.id5);
    public static final NodeIcons icon9 = new NodeIcons(IconIds.id12);
    public static final NodeIcons icon10 = new NodeIcons(IconIds.id11);
    public static final NodeIcons icon11 = new NodeIcons(IconIds.id9);
    public static final NodeIcons icon12 = new NodeIcons(IconIds.id13);
    public static final NodeIcons icon13 = new NodeIcons(IconIds.id14);
    public static final NodeIcons icon14 = new NodeIcons(IconIds.id15);
    public static final NodeIcons icon15 = new NodeIcons(IconIds.id16);
    public static final NodeIcons icon16 = new NodeIcons(IconIds.id17);
    public static final NodeIcons icon17 = new NodeIcons(IconIds.id18);
    public static final NodeIcons icon18 = new NodeIcons(IconIds.id20);
    public static final NodeIcons icon19 = new NodeIcons(IconIds.id6);
    public static final NodeIcons icon20 = new NodeIcons(IconIds.id1);
    public static final NodeIcons icon21 = new NodeIcons(IconIds.id3);

    private final IconImage icon;
    private final IconProvider handledIcon;
    private final IconProvider expectedIcon;
    private final IconProvider lockableIcon;
    private final IconProvider selfLockedIcon;
    private final IconProvider othersLocksIcon;

    /**
     * The code is captured by each lambda, so every later variant lookup uses the same column as
     * the eager plain icon.
     */
    private NodeIcons(final int code) {
        final IconSet iconFactory = AppIcons.getNodeIcons();
        
        this.icon = iconFactory.get(0, code);
        this.handledIcon = () -> iconFactory.get(1, code);
        this.expectedIcon = () -> iconFactory.get(2, code);
        this.lockableIcon = () -> iconFactory.get(3, code);
        this.selfLockedIcon = () -> iconFactory.get(4, code);
        this.othersLocksIcon = () -> iconFactory.get(5, code);
    }

    @Override
    public IconImage getIcon() {
        return this.icon;
    }

    /**
     * For none the node icon itself is returned, since it already provides the plain icon. Both
     * expected and unexpanded share the row-2 provider. Any other state throws
     * RepositoryException, which can only happen if NodeState gains a constant that is not handled
     * here.
     */
    public IconProvider iconFor(@NotNull NodeState state) {
        if (state == NodeState.none) {
            return this;
        } else if (state == NodeState.handled) {
            return this.handledIcon;
        } else if (state == NodeState.expected) {
            return this.expectedIcon;
        } else if (state == NodeState.unexpanded) {
            return this.expectedIcon;
        } else if (state == NodeState.lockable) {
            return this.lockableIcon;
        } else if (state == NodeState.selfLocked) {
            return this.selfLockedIcon;
        } else if (state == NodeState.othersLocks) {
            return this.othersLocksIcon;
        } else {
            throw new RepositoryException();
        }
    }
}
