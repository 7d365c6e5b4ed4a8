package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ElfHeaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsBigEndian32BitHeaderSegmentAndDynamicEntry() throws Exception {
        // header (52 bytes), one program header at 52 for the dynamic table at 84, one entry there
        ByteBuffer elf = ByteBuffer.allocate(100);
        elf.putShort(0x10, (short) 3).putInt(0x1c, 52).putInt(0x20, 96);
        elf.putShort(0x2a, (short) 32).putShort(0x2c, (short) 1).putShort(0x2e, (short) 40);
        elf.putInt(52, 2).putInt(56, 84).putInt(60, 0x1084).putInt(72, 8);
        elf.putInt(84, 1).putInt(88, 7);
        File file = folder.newFile("lib.so");
        FileOutputStream out = new FileOutputStream(file);
        out.write(elf.array());
        out.close();

        FileChannel channel = new FileInputStream(file).getChannel();
        try {
            ElfHeader header = new ElfHeader(true, new ByteSource(channel));
            assertEquals(3, header.type);
            assertEquals(52, header.programHeaderOffset);
            assertEquals(96, header.sectionHeaderOffset);
            assertEquals(1, header.programHeaderCount);
            assertEquals(40, header.sectionHeaderEntrySize);

            MediaParser.ChunkInfo segment = header.readProgramHeader(0);
            assertEquals(2, segment.type);
            assertEquals(84, segment.offset);
            assertEquals(0x1084, segment.vaddr);
            assertEquals(8, segment.memsz);

            MediaParser.SampleHeader entry = header.readDynamicEntry(segment.offset, 0);
            assertEquals(1, entry.tag);
            assertEquals(7, entry.val);
        } finally {
            channel.close();
        }
    }
}
