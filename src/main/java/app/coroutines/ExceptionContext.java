/*
 * Wraps a coroutine context together with a Throwable. fold, get, minusKey and plus all forward to
 * the wrapped context, so lookups behave exactly as the delegate's, and the cause is reachable
 * only through the public field. Because plus and minusKey return the delegate's own result, a
 * context derived through them no longer carries the cause.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;

public final class ExceptionContext implements CoroutineContext {
    public final Throwable cause;
    private final CoroutineContext delegate;
    public ExceptionContext(Throwable cause, CoroutineContext delegate) {
        this.cause = cause;
        this.delegate = delegate;
    }
    @Override
    public <R> R fold(R obj, Function2<? super R, ? super Element, ? extends R> operation) {
        return delegate.fold(obj, operation);
    }
    @Override
    public <E extends Element> E get(Key<E> key) {
        return delegate.get(key);
    }
    @Override
    public CoroutineContext minusKey(Key<?> key) {
        return delegate.minusKey(key);
    }
    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return delegate.plus(context);
    }
}
