package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfSectionEntry extends MediaParser.ChunkInfo {
    public ElfSectionEntry(ByteSource source, MediaParser.Reader2 header, long index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // A big-endian header reads big-endian; otherwise the read is little-endian.
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // entry start = table offset + entry size * entry index
        long base = header.programHeaderOffset + header.programHeaderEntrySize * index;
        // Fields are read at base, base + 8, base + 16 and base + 40. For example,
        // programHeaderOffset 64, programHeaderEntrySize 40 and index 2 give base 144.
        this.type = source.readOffset(buffer, base);
        this.offset = source.readLong(buffer, base + 8);
        this.vaddr = source.readLong(buffer, base + 16);
        this.memsz = source.readLong(buffer, base + 24 + 16);
    }
}
