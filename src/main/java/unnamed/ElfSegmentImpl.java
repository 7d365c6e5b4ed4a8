package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One program header of a 32-bit ELF file (ElfHeader), with the fields ElfSectionEntry reads from
 * a 64-bit one: type, offset (in the file), vaddr (the virtual address) and memsz (the size in
 * memory). In the 32-bit layout each is a 4-byte word.
 */
public class ElfSegmentImpl extends MediaParser.ChunkInfo {
    public ElfSegmentImpl(ByteSource source, ElfHeader header, long index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long base = header.programHeaderOffset + header.programHeaderEntrySize * index;
        this.type = source.readInt(buffer, base);
        this.offset = source.readInt(buffer, base + 4);
        this.vaddr = source.readInt(buffer, base + 8);
        this.memsz = source.readInt(buffer, base + 20);
    }
}
