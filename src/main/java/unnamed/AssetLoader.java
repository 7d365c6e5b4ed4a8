package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads assets and files, and the few file operations the browser needs. Readers return null when
 * the asset or file cannot be read.
 */
public class AssetLoader {

    private static final int BUFFER_SIZE = 4096;
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /**
     * The asset as UTF-8 text.
     */
    public static String readAsset(Context context, String assetPath) {
        try {
            return new String(readStream(context.getAssets().open(assetPath)), "UTF-8");
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }

    public static String readAssetText(Context context, String assetPath) {
        return readAsset(context, assetPath);
    }

    public static String readAssetFile(Context context, String assetPath) {
        return readAsset(context, assetPath);
    }

    public static String readText(Context context, String assetPath) {
        return readAsset(context, assetPath);
    }

    public static String loadAsset(Context context, String assetPath) {
        return readAsset(context, assetPath);
    }

    public static byte[] readBytes(String filePath) {
        try {
            return readStream(new FileInputStream(filePath));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the bytes to the file, creating its folder; false when that fails.
     */
    public static boolean writeBytes(byte[] data, String filePath) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error(e);
            return false;
        } finally {
            close(out);
        }
    }

    public static void copyStreamToFile(InputStream input, String filePath) throws IOException {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            close(out);
            close(input);
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static Bitmap decodeFile(String filePath) {
        return filePath == null ? null : BitmapFactory.decodeFile(filePath);
    }

    public static Bitmap loadBitmap(String filePath) {
        return decodeFile(filePath);
    }

    /**
     * Joins a folder and a name with exactly one separator between them.
     */
    public static String joinPath(String dir, String name) {
        if (dir == null || dir.length() == 0) {
            return name;
        }
        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        if (name.startsWith(File.separator)) {
            name = name.substring(1);
        }
        return dir + File.separator + name;
    }

    /**
     * A file name may hold none of \ / : * ? " < > |.
     */
    public static boolean hasIllegalChars(String fileName) {
        for (int i = 0; i < fileName.length(); i++) {
            if (ILLEGAL_CHARS.indexOf(fileName.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file path of a path that the engine may give as a file: URI.
     */
    public static String resolvePath(String path) {
        if (path != null && path.startsWith("file:")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }

    private static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
