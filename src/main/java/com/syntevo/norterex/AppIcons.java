package com.syntevo.norterex;

import norterex.IconImage;
import norterex.IconSet;

// the icon art is missing: each icon is a blank placeholder from Images
public final class AppIcons {
    public static IconSet getFileStatusIcons() {
        return (variant, code) -> new IconImage(Images.get("file-status-" + variant + "-" + code));
    }

    public static IconSet getNodeIcons() {
        return (variant, code) -> new IconImage(Images.get("node-" + variant + "-" + code));
    }
}
