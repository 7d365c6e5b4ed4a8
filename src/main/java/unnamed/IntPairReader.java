package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IntPairReader extends MediaParser.SampleHeader {
    public IntPairReader(ByteSource input, MediaParser.Reader2 state, long sampleData, int atomIndex)
            throws IOException {
        ByteBuffer scratch = ByteBuffer.allocate(4);
        // Byte order follows state.bigEndian: big-endian when set, otherwise little-endian.
        scratch.order(state.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // each entry is 8 bytes: two 4-byte values
        long tableOffset = atomIndex * 8 + sampleData;
        // E.g. atomIndex 3, sampleData 100: tag is read at 124, val at 128.
        this.tag = input.readInt(scratch, tableOffset);
        this.val = input.readInt(scratch, tableOffset + 4);
    }
}
