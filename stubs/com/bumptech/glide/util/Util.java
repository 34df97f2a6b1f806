// Stand-in for Glide's Util: getSnapshot is a copy of a collection that can be walked while the
// original changes.
package com.bumptech.glide.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Util {
    private Util() {
    }

    public static List getSnapshot(Collection collection) {
        return new ArrayList(collection);
    }
}
