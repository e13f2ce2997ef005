/*
 * Abstract contract: test whether an object is a parent and return that parent's child
 * continuations.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

public abstract class ContinuationSource {
    public abstract boolean isParentOf(Object obj);
    public abstract Continuation[] getChildHandles(Object obj);
}
