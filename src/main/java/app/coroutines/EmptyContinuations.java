/*
 * Keeps one shared zero-length Continuation array that callers can return instead of allocating a
 * new one.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

public abstract class EmptyContinuations {
    public static final Continuation[] EMPTY_ARRAY = new Continuation[0];
}
