/*
 * Provides one shared continuation that reports the empty coroutine context and discards any
 * result it is resumed with. The private constructor keeps INSTANCE the only object of this class.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class NoOpContinuation implements Continuation<Object> {
    public static final NoOpContinuation INSTANCE = new NoOpContinuation();
    private static final CoroutineContext EMPTY_CONTEXT = EmptyCoroutineContext.INSTANCE;

    private NoOpContinuation() {
    }
    @Override
    public CoroutineContext getContext() {
        return EMPTY_CONTEXT;
    }
    @Override
    public void resumeWith(Object obj) {
        // no operation
    }
}
