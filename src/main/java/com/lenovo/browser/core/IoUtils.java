/*
 * Static helpers that move bytes and characters between streams: reading exact counts, draining to
 * arrays or strings, skipping, copying, and reading CR/LF-terminated lines. readAllAndClose and
 * readString close their source in a finally block, while the other methods leave closing to the
 * caller. skipBytes reuses one scratch array across calls through an AtomicReference, taking it
 * out while in use so that a concurrent caller allocates its own.
 */
package com.lenovo.browser.core;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ArrayBounds;

public final class IoUtils {
    // Scratch buffer reused between calls of skipBytes.
    private static AtomicReference<byte[]> spareBuffer = new AtomicReference<>();

    private IoUtils() {
    }

    public static int readUnsignedByte(InputStream input) throws IOException {
        byte[] single = new byte[1];
        // Masking with 255 maps a byte of 0xFF to 255 instead of -1. Values are therefore 0..255,
        // and -1 can only mean end of stream.
        return input.read(single, 0, 1) != -1 ? single[0] & 255 : -1;
    }

    public static void writeUnsignedByte(OutputStream output, int value) throws IOException {
        // Only the low 8 bits are written, so a value of 300 writes 44.
        output.write(new byte[]{(byte)(value & 255)});
    }

    public static void readFully(InputStream input, byte[] dst) throws IOException {
        readFullyRange(input, dst, 0, dst.length);
    }

    public static void readFullyRange(InputStream input, byte[] dst, int offset, int count) throws IOException {
        // A zero count returns at once, without checking either argument for null or checking the
        // bounds.
        if(count != 0) {
            if(input == null) {
                throw new NullPointerException("in == null");
            } else if(dst == null) {
                throw new NullPointerException("dst == null");
            } else {
                ArrayBounds.checkOffsetAndCount(dst.length, offset, count);

                // A single read may return fewer bytes than asked, so the loop keeps reading. For
                // example, with count 10 a read of 4 leaves 6 to fetch. If the stream ends first,
                // EOFException is thrown and the bytes already read stay in dst.
                while(count > 0) {
                    int read = input.read(dst, offset, count);
                    if(read < 0) {
                        throw new EOFException();
                    }

                    offset += read;
                    count -= read;
                }

            }
        }
    }

    public static byte[] readAllAndClose(InputStream input) throws IOException {
        byte[] result;
        try {
            result = readAll(input);
        } finally {
            // Runs even when readAll throws, so the stream is closed on both paths.
            input.close();
        }

        return result;
    }

    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int read;
        // An empty stream gives a zero-length array.
        while((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }

        return output.toByteArray();
    }

    public static String readString(Reader reader) throws IOException {
        String result;
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[1024];

            int read;
            while((read = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, read);
            }

            result = writer.toString();
        } finally {
            reader.close();
        }

        return result;
    }

    public static void skipAll(InputStream input) throws IOException {
        // skip may stop short of the end, so a read() confirms the end. If that read returns a
        // byte, the byte is discarded and skipping resumes.
        do {
            input.skip(Long.MAX_VALUE);
        } while(input.read() != -1);

    }

    /**
     * Returns the bytes actually consumed. For byteCount 10000 on a long stream, the reads are
     * 4096, 4096 and 1808. A short read ends the loop as well as end of stream, so the result can
     * be below byteCount before the stream is exhausted.
     */
    public static long skipBytes(InputStream input, long byteCount) throws IOException {
        byte[] buffer = spareBuffer.getAndSet(null);
        if(buffer == null) {
            buffer = new byte[4096];
        }

        long skipped = 0L;

        while(skipped < byteCount) {
            // Capping the request at the buffer length keeps the int cast in range.
            int requested = (int)Math.min(byteCount - skipped, (long)buffer.length);
            int read = input.read(buffer, 0, requested);
            if(read == -1) {
                break;
            }

            skipped += (long)read;
            if(read < requested) {
                break;
            }
        }

        spareBuffer.set(buffer);
        return skipped;
    }

    /**
     * Returns the number of bytes copied, and the output is neither flushed nor closed here.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int total = 0;

        while(true) {
            int read = input.read(buffer);
            if(read == -1) {
                return total;
            }

            total += read;
            output.write(buffer, 0, read);
        }
    }

    /**
     * Each byte is cast straight to a char, so bytes 128..255 become U+0080..U+00FF and are not
     * decoded as multibyte text. A line ends at LF (10), and one CR (13) just before it is
     * dropped, so "ab\r\n" gives "ab". End of stream before any LF throws EOFException, and the
     * partial line is lost.
     */
    public static String readLine(InputStream input) throws IOException {
        StringBuilder builder = new StringBuilder(80);

        while(true) {
            while(true) {
                int read = input.read();
                if(read == -1) {
                    throw new EOFException();
                }

                if(read == 10) {
                    int length = builder.length();
                    if(length > 0 && builder.charAt(length - 1) == 13) {
                        builder.setLength(length - 1);
                    }

                    return builder.toString();
                }

                builder.append((char)read);
            }
        }
    }
}
