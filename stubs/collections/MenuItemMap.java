// Stand-in for AndroidX's SimpleArrayMap as the menu wrapper cache keeps it: support items to their wrappers.
package collections;

import java.util.HashMap;

public final class MenuItemMap extends HashMap<Object, Object> {
}
