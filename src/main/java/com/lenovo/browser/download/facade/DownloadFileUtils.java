/*
 * Provides file helpers for downloads: preparing the download directory, joining paths, choosing a
 * free file name, deriving a name from a Content-Disposition header, URL and MIME type, checking
 * UTF-8 byte sequences, formatting sizes and checking free space. Unique names add "(n)" before
 * the extension and skip any name already taken by either the file or its ".tmp" companion. Apart
 * from ensureDirectory, every helper is an instance method, and only SIZE_UNITS is per-instance
 * data.
 */
package com.lenovo.browser.download.facade;

import android.net.Uri;
import android.os.StatFs;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.download.DownloadPathUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadFileUtils {
    private static final String DEFAULT_FILE_NAME = "downloadfile";

    private static final String HTML_EXTENSION = ".html";

    private static final String TEXT_EXTENSION = ".txt";

    private static final String BIN_EXTENSION = ".bin";

    private static final String OPEN_PAREN = "(";

    private static final String CLOSE_PAREN = ")";

    /**
     * The number of free blocks that isLowSpace subtracts before comparing free space against the
     * requested amount.
     */
    public static final int RESERVED_BLOCKS = 4;

    /**
     * Matches only headers that begin "attachment;", with a quoted or unquoted filename at the
     * end; group 2 is the name without quotes, and the backreference requires the closing quote to
     * match the opening one.
     */
    private static final Pattern FILENAME_HEADER_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);

    private String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    /**
     * Returns false only when external storage is unavailable. Otherwise it returns true whether
     * or not the directory could be created. A non-directory at that path is deleted first.
     */
    public boolean ensureDownloadDir() {
        if (!isStorageAvailable()) {
            return false;
        }

        String downloadDir = getDownloadDir();
        downloadDir = joinPath(downloadDir, LePathProcessor.getFullPathWithoutCategory());
        File file = new File(downloadDir);
        if (!file.exists() || !file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
        return true;
    }

    /**
     * Strips one trailing separator from the prefix and one leading separator from the suffix
     * before inserting a single separator, so "/a/" and "/b" give "/a/b". Both arguments must be
     * non-null.
     */
    public String joinPath(String prefixPath, String suffixPath) {
        if (prefixPath.endsWith(File.separator)) {
            prefixPath = prefixPath.substring(0, prefixPath.length() - 1);
        }
        if (suffixPath.startsWith(File.separator)) {
            suffixPath = suffixPath.substring(1, suffixPath.length());
        }

        return prefixPath + File.separator + suffixPath;
    }

    public boolean isStorageAvailable() {
        return AppUtils.isExternalStorageAvailable(null);
    }

    public String getDownloadDir() {
        return DownloadPathUtil.getDownloadRootPath(null, null);
    }

    public String getUniqueFileName(String dirName, String fileName) {
        return getUniqueFileNameWithIndex(dirName, fileName, 0);
    }

    /**
     * Tries index 0 as the plain name, then recurses with index+1 until neither the candidate nor
     * its ".tmp" file exists. For example, with "a.txt" taken in /d, it returns "a(1).txt". It
     * returns only the name, not the directory.
     */
    private synchronized String getUniqueFileNameWithIndex(String dirName,
                                                           String fileName, int index) {
        File f = null;
        File fTmp = null;
        String fullName;
        String separator = File.separator;
        if (index == 0) {
            fullName = dirName + separator + fileName;
            f = new File(fullName);
            fTmp = new File(fullName + ".tmp");
        } else {
            int extensionBegin = findExtensionIndex(fileName);
            fullName = dirName + separator
                    + fileName.substring(0, extensionBegin) + OPEN_PAREN
                    + index + CLOSE_PAREN
                    + fileName.substring(extensionBegin, fileName.length());
            f = new File(fullName);
            fTmp = new File(fullName + ".tmp");
        }
        if (!((f != null) && (!f.exists()) && (fTmp != null) && (!fTmp.exists()))) {
            return getUniqueFileNameWithIndex(dirName, fileName, index + 1);
        } else if (index != 0) {
            int extensionBegin = findExtensionIndex(fileName);
            fileName = fileName.substring(0, extensionBegin) + OPEN_PAREN
                    + index + CLOSE_PAREN
                    + fileName.substring(extensionBegin, fileName.length());
        }
        return fileName;
    }

    /**
     * Gives the position of the extension's dot, looking past a trailing ".tmp": "a.txt.tmp"
     * yields the index of ".txt". A name with no dot yields its length, so "(n)" goes at the end.
     */
    private int findExtensionIndex(String fileName) {
        int extensionBegin;
        if (fileName.endsWith(".tmp")) {
            int previousExtensionBegin = fileName.substring(0, fileName.length() - ".tmp".length()).lastIndexOf(".");
            extensionBegin = previousExtensionBegin;
        } else {
            extensionBegin = fileName.lastIndexOf(".");
        }
        if (extensionBegin < 0) {
            extensionBegin = fileName.length();
        }
        return extensionBegin;
    }

    public boolean fileExists(String filename) {
        File file = new File(filename);
        return (file != null) && file.exists();
    }

    public boolean isPathValid(String path) {
        return true;
    }

    private void cleanup(String filename) {
    }

    private boolean isNameValid(String fileName) {
        return true;
    }

    /**
     * Creates missing parent directories, then an empty file if none exists; a creation failure is
     * only logged. The path must have a parent, since new File with a null parent string throws.
     */
    void createFileIfMissing(String filename) {
        File f = new File(filename);
        File parent = new File(f.getParent());
        parent.mkdirs();
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                Logger.printException(e);
            }
        }
    }

    /**
     * Like ensureDownloadDir but for any path: a regular file in the way is deleted before the
     * directories are made.
     */
    public static void ensureDirectory(String dirName) {
        File file = new File(dirName);
        if (!file.exists() || !file.isDirectory()) {
            file.delete();
            file.mkdirs();
        }
    }

    public String getFileName(String path) {
        // With no separator, lastIndexOf returns -1, so the whole path is returned.
        int index = path.lastIndexOf(File.separatorChar);
        return path.substring(index + 1, path.length());
    }

    /**
     * ISO-8859-1 encodes each char up to 255 as exactly one byte, so this checks whether a string
     * holding raw bytes as chars forms acceptable UTF-8 sequences.
     */
    public boolean isUtf8Safe(String src) {
        byte[] utf8 = null;
        try {
            utf8 = src.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            Logger.error("UnsupportedEncodingException");
            return true;
        }
        return checkUtf8(utf8, utf8.length);
    }

    private boolean checkUtf8(byte[] utf8, int length) {
        int byteSequenceLength = 0;
        int maxBytes = length;
        int len = utf8.length;
        int pos = 0;
        int i = 0;
        while ((pos < len) && (i < maxBytes)) {
            // Non-negative bytes stand alone. A lead byte between -64 and -3 sets how many
            // continuation bytes must follow, each below -64; any other negative byte fails. For
            // example, -61 needs one continuation byte, and -87 passes.
            byte thisByte = utf8[(pos++)];
            if (thisByte >= 0) {
                i++;
            } else {
                if ((thisByte >= -64) && (thisByte <= -3)) {
                    if (thisByte >= -4) {
                        byteSequenceLength = 5;
                    } else if (thisByte >= -8) {
                        byteSequenceLength = 4;
                    } else if (thisByte >= -16) {
                        byteSequenceLength = 3;
                    } else if (thisByte >= -32) {
                        byteSequenceLength = 2;
                    } else {
                        byteSequenceLength = 1;
                    }
                    // Fails when the sequence would run past the end of the array, before any
                    // continuation byte is read.
                    if (pos + byteSequenceLength > len) {
                        return false;
                    }
                    for (int bytesUsed = 0; bytesUsed < byteSequenceLength; bytesUsed++) {
                        if (utf8[(pos++)] >= -64) {
                            return false;
                        }
                    }
                    i++;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public final String generateFileName(String url, String contentDisposition,
                                         String mimeType) {
        String filename = null;
        String extension = null;

        // The name comes from the first source that gives one: the Content-Disposition filename
        // without any directory part, then the last URL path segment, then DEFAULT_FILE_NAME.
        if (filename == null && contentDisposition != null) {
            filename = extractFileNameFromHeader(contentDisposition);

            if (filename != null) {
                final int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                int index = decodedUrl.indexOf("src=");
                if (queryIndex > 0 && index < queryIndex) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                // A URL ending in '/' gives no name here, which leads to DEFAULT_FILE_NAME.
                if (!decodedUrl.endsWith("/")) {
                    int slash = decodedUrl.lastIndexOf('/') + 1;
                    if (slash > 0) {
                        filename = decodedUrl.substring(slash);
                    }
                }
            }
        }

        if (filename == null) {
            filename = DEFAULT_FILE_NAME;
        }

        FileTypeRegistry reg = FileTypeRegistry.getInstance();
        // The first dot is used, so "archive.tar.gz" keeps ".tar.gz" as its extension unless the
        // MIME check replaces it.
        int dotIndex = filename.indexOf('.');
        if (dotIndex < 0) {
            if (mimeType != null) {
                extension = reg.getDefaultExtension(mimeType);
                if (extension != null) {
                    extension = '.' + extension;
                }
            }

            // With no registry match, "text/html" gives ".html", any other "text/" type gives
            // ".txt", and everything else, including a null mimeType, gives ".bin".
            if (extension == null) {
                if (mimeType != null && mimeType.toLowerCase().startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        extension = HTML_EXTENSION;
                    } else {
                        extension = TEXT_EXTENSION;
                    }
                } else {
                    extension = BIN_EXTENSION;
                }
            }
        } else {
            if (mimeType != null) {
                String typeFromExt = reg.getMimeType(filename);
                // If the registry knows the current extension and mimeType is not of its type
                // ("image/*" takes any image type), the extension comes from mimeType. Otherwise
                // everything from the first dot is kept.
                if (reg.isKnownExtension(filename) && !mimeType.toLowerCase().startsWith(typeFromExt.replace("*", ""))) {
                    extension = reg.getDefaultExtension(mimeType);

                    if (extension != null) {
                        extension = "." + extension;
                    }
                }
            }
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            filename = filename.substring(0, dotIndex);
        }

        return filename + extension;
    }

    /**
     * Returns null when the header does not match the pattern; a matching header with an empty
     * unquoted name yields an empty string.
     */
    private String extractFileNameFromHeader(String contentDisposition) {
        try {
            final Matcher m = FILENAME_HEADER_PATTERN.matcher(
                    contentDisposition);
            if (m.find()) {
                return m.group(2);
            }
        } catch (IllegalStateException ex) {
            Logger.printException(ex);
        }
        return null;
    }

    public String formatSize(long size) {
        return formatSizeInternal(size, false);
    }

    /**
     * Divides by 1024 while the value is above 900, up to PB. For example, 1000000 becomes 976.56
     * KB, then 0.95 MB, and prints "0.95MB". Values below 1 always get two decimals; simple mode
     * shortens values from 1 to 100; 100 and above print as whole numbers. String.format uses the
     * default locale, so the decimal mark can vary.
     */
    private String formatSizeInternal(long size, boolean simple) {
        float pointSize = size;
        int unit = 0;
        if (pointSize > 900) {
            unit = 1;
            pointSize /= 1024;
        }
        if (pointSize > 900) {
            unit = 2;
            pointSize /= 1024;
        }
        if (pointSize > 900) {
            unit = 3;
            pointSize /= 1024;
        }
        if (pointSize > 900) {
            unit = 4;
            pointSize /= 1024;
        }
        if (pointSize > 900) {
            unit = 5;
            pointSize /= 1024;
        }

        String format;
        if (pointSize < 1) {
            format = String.format("%.2f", pointSize);
        } else if (pointSize < 10) {
            if (simple) {
                format = String.format("%.1f", pointSize);
            } else {
                format = String.format("%.2f", pointSize);
            }
        } else if (pointSize < 100) {
            if (simple) {
                format = String.format("%.0f", pointSize);
            } else {
                format = String.format("%.2f", pointSize);
            }
        } else {
            format = String.format("%.0f", pointSize);
        }
        return format + SIZE_UNITS[unit];
    }

    public String getParentPath(String path) {
        return new File(path).getParent();
    }

    /**
     * Creates the path if it is missing, then returns true when the free blocks minus
     * RESERVED_BLOCKS, times the block size, are fewer than value bytes. For example, 10 free
     * blocks of 4096 give 24576, which is low for 30000. Any exception returns false.
     */
    public boolean isLowSpace(String path, int value) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            StatFs stat = new StatFs(f.getPath());
            long blockSize = stat.getBlockSize();
            long blocks = stat.getAvailableBlocks() - RESERVED_BLOCKS;
            long available = blocks * blockSize;
            if (available < value) {
                return true;
            }
        } catch (Exception e) {
            Logger.printException(e);
        }

        return false;
    }
}
