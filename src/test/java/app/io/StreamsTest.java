/*
 * Tests PooledBufferedOutputStream and ReplayableInputStream against a shared ByteArrayPool. The
 * output stream must keep the byte order across writes smaller and larger than its buffer, and
 * give its buffer back to the pool on close. The replayable stream must give the same bytes again
 * until more than its read limit is read.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

import pool.ByteArrayPool;

class StreamsTest {
    private final ByteArrayPool pool = new ByteArrayPool();

    private static byte[] bytes(int from, int count) {
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            // Consecutive byte values from from on, so any reordering shows in the array.
            result[i] = (byte) (from + i);
        }
        return result;
    }

    @Test
    void pooledStreamWritesInOrderAndReturnsItsBuffer() throws Exception {
        byte[] buffer = new byte[16];
        // The array put in the pool first is the one the stream should take and give back.
        pool.put(buffer);
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        // With a 16-byte buffer, writes of 1, 9, 40 and 14 bytes must come out as 0 to 63 in
        // order, including the 40 that are longer than the buffer.
        PooledBufferedOutputStream out = new PooledBufferedOutputStream(target, pool, 16);
        out.write(0);
        out.write(bytes(1, 9));
        out.write(bytes(10, 40), 0, 40);
        out.write(bytes(50, 14), 0, 14);
        out.close();

        assertArrayEquals(bytes(0, 64), target.toByteArray());
        // After close the same array is back in the pool under size 16.
        assertSame(buffer, pool.get(16, byte[].class));
    }

    @Test
    void replayableStreamGivesTheSameBytesTwice() throws Exception {
        ReplayableInputStream replayable = new ReplayableInputStream(new ByteArrayInputStream(bytes(0, 100)), pool);
        InputStream first = replayable.getStream();
        assertEquals(0, first.read());
        assertArrayEquals(bytes(1, 99), first.readAllBytes());
        // After the first stream is read to its end, a new stream starts again from byte 0.
        assertArrayEquals(bytes(0, 100), replayable.getStream().readAllBytes());
        replayable.release();
    }

    @Test
    void readingPastTheReadLimitDropsTheReplay() throws Exception {
        // 5 MiB plus one byte goes past the read limit, so the replay is dropped and a second
        // getStream throws.
        ReplayableInputStream replayable = new ReplayableInputStream(new ByteArrayInputStream(new byte[5 * 1024 * 1024 + 1]), pool);
        replayable.getStream().readAllBytes();
        assertThrows(IllegalStateException.class, replayable::getStream);
    }

    @Test
    void factoryWrapsAnInputStream() throws Exception {
        ReplayableStream.Factory factory = new ReplayableInputStream.ReplayableInputStreamFactory(pool);
        assertEquals(InputStream.class, factory.getType());
        ReplayableStream stream = factory.create(new ByteArrayInputStream(bytes(7, 3)));
        ((InputStream) stream.getStream()).readAllBytes();
        // After one full read the stream still gives the same three bytes.
        assertArrayEquals(bytes(7, 3), ((InputStream) stream.getStream()).readAllBytes());
    }
}
