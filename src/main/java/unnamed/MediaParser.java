package unnamed;

import java.io.IOException;

/**
 * Nested abstract data types for an ELF file reader; every field is public and mutable.
 */
public interface MediaParser {

    abstract class ChunkIndex {
        public long offset;
    }

    abstract class ChunkInfo {
        /**
         * Bit values that may be combined, e.g. FLAG_SYNC | FLAG_HEADER is 3.
         */
        public static final int FLAG_SYNC = 1;
        public static final int FLAG_HEADER = 1 << 1;

        public long vaddr;
        public long type;
        public long offset;
        public long memsz;
    }

    abstract class SampleHeader {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_DATA = 1 << 0;
        public static final int TYPE_END = 5;

        public long tag;
        public long val;
    }

    /**
     * Readers expose an ELF header's fields as public fields. Each read takes an entry's index and
     * may throw IOException.
     */
    abstract class Reader2 {
        public static final int STATE_INIT = 1 << 0;
        public static final int STATE_READING = 1 << 1;
        public static final int STATE_DONE = 1 << 2;

        public int sectionHeaderEntrySize;
        public int programHeaderEntrySize;
        public int programHeaderCount;

        public int sectionHeaderCount;
        public int stringTableIndex;

        public long sectionHeaderOffset;
        public long programHeaderOffset;

        public boolean bigEndian;
        public int type;

        public abstract ChunkIndex readSectionHeader(int index) throws IOException;

        public abstract ChunkInfo readProgramHeader(long index) throws IOException;

        public abstract SampleHeader readDynamicEntry(long offset, int index) throws IOException;
    }

}
