/*
 * Buffers writes to another stream in a byte array borrowed from a ByteArrayPool, 65536 bytes
 * unless the package constructor asks otherwise. Bytes collect until the array is full and then
 * drain to the wrapped stream. flush drains the buffer and flushes the wrapped stream. close
 * flushes, closes the wrapped stream and returns the array to the pool.
 */
package app.io;

import java.io.IOException;
import java.io.OutputStream;

import pool.ByteArrayPool;

public final class PooledBufferedOutputStream extends OutputStream {
    private final OutputStream out;
    private byte buf[];
    private int count;
    private ByteArrayPool pool;

    /** Creates a new buffered output stream to write data to the
     * specified underlying output stream.
     *
     * @param   out   the underlying output stream.
     */
    public PooledBufferedOutputStream(OutputStream out, ByteArrayPool pool) {
        this( out, pool, 65536 );
    }

    /** Writes the buffered bytes to the underlying stream */
    private void drainBuffer() throws IOException {
        if (count > 0) {
            out.write(buf, 0, count);
            count = 0;
        }
    }

    private void flushIfFull() throws IOException {
        if (count == buf.length) {
            drainBuffer();
        }
    }

    private void releaseBuffer() {
        if( buf != null ) {
            pool.put( buf );
            buf = null;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            flush();
        }
        finally {
            out.close();
        }
        // The array returns to the pool only after the wrapped stream has closed. buf is then
        // null, so the stream must not be written to again.
        releaseBuffer();
    }

    @Override
    public void flush() throws IOException {
        drainBuffer();
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        buf[count++] = (byte) b;
        flushIfFull();
    }

    PooledBufferedOutputStream( OutputStream stream, ByteArrayPool pool, int size ) {
        this.out = stream;
        this.pool = pool;
        this.buf = (byte[])pool.get(size, byte[].class);
    }

    @Override
    public void write(byte buff[]) throws IOException {
        write(buff, 0, buff.length);
    }

    @Override
    public void write(byte buff[], int off, int len) throws IOException {
        int totWritten = 0;

        do {
            int buffRemaining = len - totWritten;
            int buffOff = off + totWritten;
            // A write that arrives while the buffer is empty and is at least as long as the buffer
            // bypasses it. Example with 65536 bytes: with 10 bytes already buffered, a 100000-byte
            // write fills the remaining 65526 bytes and drains. On the next pass the buffer is
            // empty, but the remaining 34474 bytes are fewer than 65536, so they are copied into
            // the buffer.
            if ((count == 0) && (buffRemaining >= buf.length)) {
                out.write(buff, buffOff, buffRemaining);
                return;
            }

            // Copies as much as fits; flushIfFull drains only when this exactly fills the array.
            int amtToCopy = Math.min(buffRemaining, buf.length-count);
            System.arraycopy(buff, buffOff, buf, count, amtToCopy);
            count += amtToCopy;
            totWritten += amtToCopy;

            flushIfFull();

        } while(totWritten < len);
    }
}
