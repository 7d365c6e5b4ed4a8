package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One section header of a 32-bit ELF file (ElfHeader): offset is where the section's bytes
 * start in the file.
 */
public class ElfSectionImpl extends MediaParser.ChunkIndex {
    public ElfSectionImpl(ByteSource source, ElfHeader header, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // the file offset is 16 bytes into the entry
        long base = header.sectionHeaderOffset + header.sectionHeaderEntrySize * (long) index;
        this.offset = source.readInt(buffer, base + 0x10);
    }
}
