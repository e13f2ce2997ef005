/*
 * Wraps an input stream in a MarkableInputStream marked at its start, so the same data can be read
 * more than once. Each getStream call resets to that mark and returns the same stream object. The
 * nested factory builds these wrappers for InputStream values, sharing one pool.
 */
package app.io;

import java.io.InputStream;

import pool.ByteArrayPool;

import streams.MarkableInputStream;

public final class ReplayableInputStream implements ReplayableStream {
    private final MarkableInputStream stream;

    public ReplayableInputStream(InputStream input, ByteArrayPool pool) {
        stream = new MarkableInputStream(input, pool);
        // Marks the start with a read limit of 5 * 1024 * 1024 = 5,242,880 bytes.
        stream.mark(5 * 1024 * 1024);
    }

    @Override
    public void release() {
        stream.release();
    }

    public void compact() {
        stream.compact();
    }

    @Override
    public InputStream getStream() {
        // Every call rewinds the one shared stream, so a second caller also rewinds the stream
        // under the first.
        stream.reset();
        return stream;
    }

    public static final class ReplayableInputStreamFactory implements ReplayableStream.Factory {
        private final ByteArrayPool pool;

        public ReplayableInputStreamFactory(ByteArrayPool pool) {
            this.pool = pool;
        }

        @Override
        public Class getType() {
            return InputStream.class;
        }

        @Override
        public ReplayableStream create(Object value) {
            // The value is cast to InputStream, so a value of any other type throws
            // ClassCastException.
            return wrap((InputStream)value);
        }

        public ReplayableStream wrap(InputStream input) {
            return new ReplayableInputStream(input, pool);
        }
    }
}
