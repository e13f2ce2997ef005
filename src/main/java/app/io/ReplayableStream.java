/*
 * A Factory names the value type it handles and wraps those values in streams that can be read
 * again and released.
 */
package app.io;

/**
 * A stream that can be read again from its first byte, each time getStream is called.
 */
public interface ReplayableStream<T> {
    T getStream();

    void release();

    /**
     * Wraps values of getType() in a replayable stream.
     */
    interface Factory<T> {
        Class getType();

        ReplayableStream<T> create(Object value);
    }
}
