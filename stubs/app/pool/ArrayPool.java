// Stand-in for Glide's ArrayPool: hands out arrays of at least the asked size and takes them back
// for reuse.
package app.pool;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

public class ArrayPool {
    private final ArrayList<Object> free = new ArrayList<>();

    /** type is the array class, such as byte[].class. */
    public synchronized Object get(Class type, int size) {
        for (Iterator<Object> it = free.iterator(); it.hasNext(); ) {
            Object array = it.next();
            if (array.getClass() == type && Array.getLength(array) >= size) {
                it.remove();
                return array;
            }
        }
        return Array.newInstance(type.getComponentType(), size);
    }

    public synchronized void put(Object array) {
        free.add(array);
    }
}
