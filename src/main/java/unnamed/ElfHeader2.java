/*
 * Reads the fixed-offset fields of a 64-bit ELF file header from a ByteSource in the byte order
 * the caller gives, then serves section, program and dynamic entries by building a new entry
 * object from the same source and this header.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader2 extends MediaParser.Reader2 {
    private final ByteSource source;

    public ElfHeader2(boolean bigEndian, ByteSource source) throws IOException {
        this.bigEndian = bigEndian;
        this.source = source;

        // Eight bytes fit the widest field read here, a long; the same buffer is passed to every
        // read.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4 * 2);
        byteBuffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        type = source.readShort(byteBuffer, 16);
        programHeaderOffset = source.readLong(byteBuffer, 32);
        sectionHeaderOffset = source.readLong(byteBuffer, 40);
        programHeaderEntrySize = source.readShort(byteBuffer, 54);
        programHeaderCount = source.readShort(byteBuffer, 56);
        sectionHeaderEntrySize = source.readShort(byteBuffer, 58);
        sectionHeaderCount = source.readShort(byteBuffer, 60);
        stringTableIndex = source.readShort(byteBuffer, 62);
    }

    /**
     * Nothing is cached: each call builds a fresh entry object for the index it is given.
     */
    @Override
    public MediaParser.ChunkIndex readSectionHeader(int index) throws IOException {
        return new SectionImpl(source, this, index);
    }

    @Override
    public MediaParser.ChunkInfo readProgramHeader(long index) throws IOException {
        return new ElfSectionEntry(source, this, index);
    }

    @Override
    public MediaParser.SampleHeader readDynamicEntry(long offset, int index) throws IOException {
        return new RecordEntry(source, this, offset, index);
    }
}
