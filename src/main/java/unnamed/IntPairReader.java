package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntPairReader extends MediaParser.SampleHeader {
    public IntPairReader(ByteSource input, MediaParser.Reader2 header, long offset, int index)
            throws IOException {
        ByteBuffer scratch = ByteBuffer.allocate(4);
        // Byte order follows header.bigEndian: big-endian when set, otherwise little-endian.
        scratch.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // each entry is 8 bytes: two 4-byte values
        long entryOffset = index * 8 + offset;
        // E.g. index 3, offset 100: tag is read at 124, val at 128.
        this.tag = input.readInt(scratch, entryOffset);
        this.val = input.readInt(scratch, entryOffset + 4);
    }
}
