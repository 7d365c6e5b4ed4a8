/*
 * Reads a fixed set of header fields from a byte source once, at construction, in the byte order
 * the caller picks. It then hands out a new section, segment or dynamic-entry reader per index.
 * Each of those readers gets the same source and this header object.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader extends MediaParser.Reader2 {
    private final ByteSource reader;

    public ElfHeader(boolean bigEndian, ByteSource reader) throws IOException {
        // Stored before any field is read, so readers later built from this header get the same
        // byte order.
        this.bigEndian = bigEndian;
        this.reader = reader;
        // One 4-byte buffer is reused for every field, and its order is set once before the reads;
        // each offset counts from the start of the source.
        ByteBuffer buffer = ByteBuffer.allocate(4);// used to read short or int;
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        type = reader.readShort(buffer, 0x10L);// 16
        programHeaderOffset = reader.readInt(buffer, 0x1cL);// 28
        sectionHeaderOffset = reader.readInt(buffer, 0x20L);// 32
        programHeaderEntrySize = reader.readShort(buffer, 0x2aL);// 42
        programHeaderCount = reader.readShort(buffer, 0x2cL);// 44
        sectionHeaderEntrySize = reader.readShort(buffer, 0x2eL);// 46
        sectionHeaderCount = reader.readShort(buffer, 0x30L);// 48
        stringTableIndex = reader.readShort(buffer, 0x32L);// 50
    }

    @Override
    public MediaParser.ChunkIndex readSectionHeader(int index) throws IOException {
        // Each call builds a new object, and nothing is cached here, so asking twice for the same
        // index reads twice.
        return new ElfSectionImpl(reader, this, index);
    }

    @Override
    public MediaParser.ChunkInfo readProgramHeader(long index) throws IOException {
        return new ElfSegmentImpl(reader, this, index);
    }

    @Override
    public MediaParser.SampleHeader readDynamicEntry(long offset, int index) throws IOException {
        return new IntPairReader(reader, this, offset, index);
    }

}
