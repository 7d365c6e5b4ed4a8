package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One section header of a 64-bit ELF file (ElfHeader2): offset is where the section's bytes
 * start in the file.
 */
public class SectionImpl extends MediaParser.ChunkIndex {
    public SectionImpl(ByteSource source, MediaParser.Reader2 header, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // section table offset + section entry size * index; the file offset is 24 bytes in
        long base = header.sectionHeaderOffset + header.sectionHeaderEntrySize * (long) index;
        this.offset = source.readLong(buffer, base + 0x18);
    }
}
