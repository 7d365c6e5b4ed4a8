package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordEntry extends MediaParser.SampleHeader {
    public RecordEntry(ByteSource byteSource, MediaParser.Reader2 header, long fileOffset, int index)
            throws IOException {
        ByteBuffer temp = ByteBuffer.allocate(4);
        temp.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // each entry takes 16 bytes
        long entryOffset = fileOffset + index * 16;

        // E.g. entry 3 starts at fileOffset + 48; its val is read 8 bytes after its tag.
        super.tag = byteSource.readValue(temp, entryOffset);
        super.val = byteSource.readValue(temp, entryOffset + 8);
    }
}
