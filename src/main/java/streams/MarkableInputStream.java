/*
 * Wraps another stream and keeps every byte read after mark in a pooled buffer, so reset can
 * replay those bytes. A read serves kept bytes from pos up to count first, and only then reads the
 * wrapped stream. New bytes are kept only while the total since the mark stays within readLimit.
 * release hands the buffer back to the pool and drops the mark; close only closes the wrapped
 * stream.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;

import pool.ByteArrayPool;

/**
 * Keeps what it reads after mark in a buffer from the pool, so that reset goes back to the mark.
 * Reading more than the read limit past the mark drops the mark.
 */
public class MarkableInputStream extends InputStream {
    private final InputStream in;
    private final ByteArrayPool pool;
    private byte[] buffer;
    // Bytes kept since the mark, and the place in them that the next read starts from.
    private int count;
    private int pos;
    private int readLimit;
    private boolean marked;

    public MarkableInputStream(InputStream in, ByteArrayPool pool) {
        this.in = in;
        this.pool = pool;
    }

    /**
     * Bytes kept from an earlier mark and not yet read again stay kept, at the start of the
     * buffer.
     */
    @Override
    public void mark(int readLimit) {
        // Bytes from pos to count were kept but not yet replayed. With count 10 and pos 4, six
        // bytes move to the front and count becomes 6.
        if (pos < count) {
            System.arraycopy(buffer, pos, buffer, 0, count - pos);
            count -= pos;
        }
        else {
            count = 0;
        }
        pos = 0;
        this.readLimit = readLimit;
        marked = true;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    /**
     * Throws IllegalStateException when the mark was dropped or never set.
     */
    @Override
    public void reset() {
        if (!marked) {
            throw new IllegalStateException("Mark dropped: more than " + readLimit + " bytes were read past it");
        }
        // This rewinds to the first kept byte; the kept bytes stay until the next mark or release.
        pos = 0;
    }

    /**
     * Caps the buffer at the bytes it holds: reading past them drops the mark.
     */
    public void compact() {
        readLimit = count;
    }

    public void release() {
        if (buffer != null) {
            pool.put(buffer);
            buffer = null;
        }
        count = 0;
        pos = 0;
        marked = false;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // One byte goes through the array path, so keeping and replay behave the same; the mask
        // turns the byte into 0 to 255.
        return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (pos < count) {
            // Replay serves no more than the kept bytes left, so a read can return fewer than len
            // bytes.
            int n = Math.min(len, count - pos);
            System.arraycopy(buffer, pos, b, off, n);
            pos += n;
            return n;
        }
        int n = in.read(b, off, len);
        if (n > 0 && marked) {
            // A read that crosses the limit drops the mark entirely: with readLimit 100 and count
            // 90, reading 20 bytes clears it, and reset then throws.
            if (count + n > readLimit) {
                marked = false;
                count = 0;
                pos = 0;
            }
            else {
                keep(b, off, n);
            }
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    private void keep(byte[] b, int off, int n) {
        if (buffer == null || count + n > buffer.length) {
            // The buffer doubles from 8192 but never grows past readLimit: count 8000 plus 500
            // bytes in an 8192 buffer asks for the smaller of readLimit and 16384.
            int size = Math.min(readLimit, Math.max(count + n, buffer == null ? 8192 : buffer.length * 2));
            byte[] larger = (byte[]) pool.get(size, byte[].class);
            if (buffer != null) {
                System.arraycopy(buffer, 0, larger, 0, count);
                pool.put(buffer);
            }
            buffer = larger;
        }
        System.arraycopy(b, off, buffer, count, n);
        count += n;
        // pos follows count, so later reads come from the wrapped stream until reset is called.
        pos = count;
    }
}
