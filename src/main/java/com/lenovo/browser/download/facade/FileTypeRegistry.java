/*
 * Looks up how the download code treats a file, by its name or its MIME type: which icon resource,
 * storage folder, MIME type and default extension to use. A fixed, ordered table of entries is
 * built once for the lazily created singleton. Each lookup scans the table and the first matching
 * entry wins, so table order decides ties. Name lookups match by case-insensitive suffix, and MIME
 * lookups match by the major type before the slash. Unmatched input falls back to -1, "/Others/",
 * the literal "unknow" or null, depending on the method.
 */
package com.lenovo.browser.download.facade;

import com.lenovo.browser.R;

public class FileTypeRegistry {
    public static final String APPLICATION_DIR = "/Applications/";
    public static final String AUDIO_DIR = "/Audio/";
    public static final String OTHERS_DIR = "/Others/";
    public static final String PICTURE_DIR = "/Pictures/";
    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile FileTypeRegistry sInstance;
    /**
     * Case-sensitive list used only by isImageExtension; every entry includes the leading dot.
     */
    public static String[] IMAGE_EXTENSIONS = new String[]{".jpg", ".jpeg", ".png", ".bmp", ".gif"};
    public static final String IMAGE_MIME_TYPE = "image/*";
    public static final String VIDEO_DIR = "/Videos/";
	/**
	 * The field initializer builds the table per instance; the inner FileType objects need this
	 * enclosing object.
	 */
	private FileType[] fileTypes = createFileTypes();

    private class FileType {
        private String directory;
        private String[] extensions;
        private int iconResId;
        private String mimeType;

        FileType(int iconResId, String directory, String mimeType, String... exts) {
            this.iconResId = iconResId;
            this.mimeType = mimeType;
            // Copies the varargs into the entry's own array.
            this.extensions = new String[exts.length];
            for (int i = 0; i < exts.length; i++) {
                this.extensions[i] = exts[i];
            }
            this.directory = directory;
        }

        public boolean matchesMimeAndName(String mime, String fileName) {
            // The entry's MIME string must be a literal prefix of the lowercased input; then the
            // name must end with one of the extensions.
            if (!mime.toLowerCase().startsWith(this.mimeType)) {
                return false;
            }
            fileName = fileName.toLowerCase();
            for (String extension : this.extensions) {
                if (fileName.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }

        public String getDefaultExtension() {
            // First extension in the list, e.g. ".jpg" for the picture entry. Every entry in the
            // table has at least one.
            return this.extensions[0];
        }

        public boolean matchesExtension(String fileName) {
            if (fileName == null) {
                return false;
            }
            // Lowercasing the name makes "Photo.JPG" match ".jpg"; the table's extensions are
            // already lowercase.
            fileName = fileName.toLowerCase();
            for (String extension : this.extensions) {
                if (fileName.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }

        // Matches the given MIME type against the major type of this entry (the part before "/")
        public boolean isInDirectory(String mime) {
            if (mime == null) {
                return false;
            }
            return mime.toLowerCase().startsWith(this.mimeType.substring(0, this.mimeType.lastIndexOf("/")));
        }

        public int getIconResId() {
            return this.iconResId;
        }
    }

    private FileTypeRegistry() {
    }

    public static FileTypeRegistry getInstance() {
        // The lock is taken only while no instance exists; the inner check stops two threads from
        // both creating one.
        if (sInstance == null) {
            synchronized (FileTypeRegistry.class) {
                if (sInstance == null) {
                    sInstance = new FileTypeRegistry();
                }
            }
        }
        return sInstance;
    }

    public boolean isKnownExtension(String fileName) {
        for (FileType fileType : this.fileTypes) {
            if (fileType.matchesExtension(fileName)) {
                return true;
            }
        }
        return false;
    }

    public int getIconResId(String fileName) {
        for (FileType fileType : this.fileTypes) {
            if (fileType.matchesExtension(fileName)) {
                return fileType.getIconResId();
            }
        }
        // -1 means no entry matched the name.
        return -1;
    }

    public boolean isInKnownDirectory(String mimeType) {
        for (FileType fileType : this.fileTypes) {
            if (fileType.isInDirectory(mimeType)) {
                return true;
            }
        }
        return false;
    }

    public String getDirectory(String fileName) {
        for (FileType fileType : this.fileTypes) {
            if (fileType.matchesExtension(fileName)) {
                return fileType.directory;
            }
        }
        return OTHERS_DIR;
    }

	public String getMimeType(String fileName) {
		for (FileType fileType : this.fileTypes) {
            if (fileType.matchesExtension(fileName)) {
                return fileType.mimeType;
            }
        }
        return "unknow";
	}

    public int getIconResIdByDirectory(String mimeType) {
        for (FileType fileType : this.fileTypes) {
            if (fileType.isInDirectory(mimeType)) {
                return fileType.getIconResId();
            }
        }
        return -1;
    }

    public String getDefaultExtension(String mimeType) {
        for (FileType fileType : this.fileTypes) {
            // Besides the major type, the entry must be a wildcard or equal the MIME exactly.
            // "application/pdf" skips the .apk entry (neither wildcard nor equal) and stops at the
            // .pdf entry, giving "pdf". "image/png" hits the wildcard picture entry and gives
            // "jpg", and "font/ttf" matches nothing and gives null.
            if (fileType.isInDirectory(mimeType) && (fileType.mimeType.endsWith("/*") || fileType.mimeType.equalsIgnoreCase(mimeType))) {
                String extension = fileType.getDefaultExtension();
                // Strips the leading dot from the stored extension.
                if (extension.startsWith(".")) {
                    extension = extension.substring(1);
                }
                return extension;
            }
        }
        return null;
    }

    public static boolean isImageExtension(String extension) {
        for (String imageExtension : IMAGE_EXTENSIONS) {
            // Exact, case-sensitive match including the dot: ".jpg" is true, while "jpg" and
            // ".JPG" are false.
            if (extension.equals(imageExtension)) {
                return true;
            }
        }
        return false;
    }

    private FileType[] createFileTypes() {
        // Order matters because every lookup stops at the first match. The .m3u8 entry shares the
        // video icon and folder but has its own MIME type.
        return new FileType[]{new FileType(R.drawable.download_application, "/Applications/", "application/vnd.android.package-archive", ".apk"), new FileType(R.drawable.download_picture, "/Pictures/", IMAGE_MIME_TYPE, ".jpg", ".jpeg", ".png", ".bmp", ".gif"), new FileType(R.drawable.download_audio, "/Audio/", "audio/*", ".mp3", ".wma", ".aac"), new FileType(R.drawable.download_txt, "/Others/", "text/plain", ".txt"), new FileType(R.drawable.download_html, "/Others/", "text/html", ".htm", ".html"), new FileType(R.drawable.download_ppt, "/Others/", "application/mspowerpoint", ".ppt", ".pps", ".ppz", "pptx"), new FileType(R.drawable.download_doc, "/Others/", "application/msword", ".doc", ".docx"), new FileType(R.drawable.download_others, "/Others/", "application/x-chm", ".chm"), new FileType(R.drawable.download_zip, "/Others/", "application/zip", ".zip", ".rar"), new FileType(R.drawable.download_video, "/Videos/", "video/*", ".mp4", ".mkv", ".avi", ".rmvb", ".3gp", ".wmv", ".mpg"), new FileType(R.drawable.download_pdf, "/Others/", "application/pdf", ".pdf"), new FileType(R.drawable.download_xls, "/Others/", "application/vnd.ms-excel", ".xls", ".xlsx"), new FileType(R.drawable.download_video, "/Videos/", "application/vnd.apple.mpegurl", ".m3u8"), new FileType(R.drawable.download_others, "/Others/", "application/x-webarchive-xml", ".webarchivexml")};
    }
}
