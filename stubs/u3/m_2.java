// Stand-in for Glide's Util under its shortened name: d() is getSnapshot, a copy of a collection
// that can be walked while the original changes.
package u3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class m_2 {
    private m_2() {
    }

    public static List d(Collection collection) {
        return new ArrayList(collection);
    }
}
