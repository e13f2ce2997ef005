/*
 * Recycles arrays: put adds one to the pool, and get removes the first array that fits or makes a
 * new one. Both methods are synchronized, so callers on different threads take turns.
 */
package pool;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps arrays that were handed back, so that later requests can reuse them.
 */
public class ByteArrayPool {
    private final List<Object> arrays = new ArrayList<>();

    /**
     * Takes a pooled array of arrayClass that is at least size long out of the pool, or makes a
     * new one of that size.
     */
    public synchronized Object get(int size, Class arrayClass) {
        for (Iterator<Object> it = arrays.iterator(); it.hasNext(); ) {
            Object array = it.next();
            // The first fit wins, not the smallest one. With pooled lengths 16384 and 8192,
            // get(8000, byte[].class) returns the 16384 array, so a returned array can be longer
            // than size.
            if (arrayClass.isInstance(array) && Array.getLength(array) >= size) {
                it.remove();
                return array;
            }
        }
        // A new array has exactly size elements.
        return Array.newInstance(arrayClass.getComponentType(), size);
    }

    public synchronized void put(Object array) {
        arrays.add(array);
    }
}
