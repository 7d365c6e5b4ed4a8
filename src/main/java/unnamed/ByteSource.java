package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads fixed-size fields of a file at given offsets, for the ELF readers. Each read fills the
 * caller's buffer, so the field is decoded in the byte order the caller set on it. Unsigned
 * fields come back widened: a 2-byte field as an int, a 4-byte word as a long.
 */
public class ByteSource {
    private final FileChannel channel;

    public ByteSource(FileChannel channel) {
        this.channel = channel;
    }

    public int readShort(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, 2, offset);
        return buffer.getShort() & 0xFFFF;
    }

    public long readInt(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, 4, offset);
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, 8, offset);
        return buffer.getLong();
    }

    /**
     * The 4-byte word that opens an entry (a program header entry's type, read before its offsets).
     */
    public long readOffset(ByteBuffer buffer, long offset) throws IOException {
        return readInt(buffer, offset);
    }

    /**
     * A 4-byte value, the width of the buffer that the dynamic entry readers allocate.
     */
    public long readValue(ByteBuffer buffer, long offset) throws IOException {
        return readInt(buffer, offset);
    }

    private void read(ByteBuffer buffer, int length, long offset) throws IOException {
        buffer.position(0);
        buffer.limit(length);
        while (buffer.hasRemaining()) {
            int read = channel.read(buffer, offset);
            if (read == -1) {
                throw new EOFException();
            }
            offset += read;
        }
        buffer.position(0);
    }
}
