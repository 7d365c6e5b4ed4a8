package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils;

import java.io.File;
import java.util.Date;

public class FileExplorerUtils {

	final static String TAG = "LeFileExplorerUtils"; //$NON-NLS-1$
	
	private static int fileCount;

	private FileExplorerUtils() { // private constructor to prevent instantiation

	}
	
    /**
     * check if is a video file. 
     */
	public static boolean isVideo(String fileName)
	{	
		FileMimeTypes ftype = new FileMimeTypes();
		String mimeType = ftype.getMimeType(fileName);
		if(mimeType != null)
		{
			if(mimeType.startsWith("video/"))	return true;
		}
		
		return false;
	}
	
	/**
	 * Get the extension of a file.
	 *
	 * @param name The name of the file.
	 * @return The extension of the file.
	 */
	public static String getExtension(String name) {
	    String ext = "";
	    int i;
	    
	    if (name == null)
	    {
	    	return null;
	    }

	    // The extension keeps its dot and uses the last one, e.g. "a.tar.gz" gives ".gz". A name
	    // without a dot gives "".
	    i = name.lastIndexOf(".");

	    if (i >= 0)
	    {
	        ext = name.substring(i);
	    }

	    return ext;
	}
	
	 public static boolean isMediaUri(String uri)
	    {
	    	// Matches by prefix, so any item URI under the audio or video media tables counts.
	    	return uri.startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())
	                || uri.startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())
	                || uri.startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString())
	                || uri.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
	    }
	
        
    /**
     * <p>
     * Get the parent directory of a file.
     * </p>
     * <p>
     * A directory is returned unchanged; a trailing '/' of the parent path is removed.
     * </p>
     * 
     * @param aFile The file.
     * @return The parent directory of the file.
     */
    public static File getParentDirectory(File aFile) {
    	
    	File result = aFile;
    	
    	if (result != null)
    	{
	        if (!result.isDirectory()) {
	        	String name = result.getName();
	        	String path = result.getAbsolutePath();
	        	// Strips the name from the absolute path, e.g. "/sdcard/a.txt" minus "a.txt" gives
	        	// "/sdcard/", then "/sdcard" below.
	        	String parentName = path.substring(0, path.length() - name.length());
	        	
	        	// Remove separator
	        	if (parentName.endsWith("/")) {
	        		parentName = parentName.substring(0, parentName.length() - 1);
	        	}
	        	
	        	result = new File(parentName);
	        }
    	}else
    	{
    		result = null;
    	}
        
        return result;
    }
    
    /**
     * Create a File based on a directory and a filename.
     * 
     * @param directory the directory.
     * @param filename the filename.
     * @return the new file.
     */
    public static File buildFile(String directory, String filename) {
        String separator = "";
        // An empty directory yields just the filename. No separator is doubled, e.g. "/sdcard/"
        // plus "a" gives "/sdcard/a".
        if (!directory.equals("") && !directory.endsWith("/")) {
            separator = "/";
        }
        return new File(directory + separator + filename);
    }
    
    /**
     * Create a File based on a parent file and a filename.
     * 
     * @param parent the file.
     * @param filename the filename.
     * @return the new file.
     */
    public static File resolveFile(File parent, String filename) {
        return buildFile(parent.getAbsolutePath(), filename);
    }
	
    
    public static String formatFileSize(Context context, long size) {
        return StringUtils.formatFileSize(size);
    }
    
    public static String getFormattedDate(Context context, long dateTime) {

        // Formats only the date part, using the user's locale and settings. dateTime is in
        // milliseconds since the epoch.
        java.text.DateFormat dateFormats = android.text.format.DateFormat.getDateFormat(context);
        return dateFormats.format(new Date(dateTime));
    }
    
    /**
     * Counts the non-directory files below the given file, recursively.
     * 
     * @param file the file or directory to count.
     * @return the number of files found.
     */
    public static int countFiles(File file) {
    	
    	// The count lives in a static field shared by every call, so it is reset here and read
    	// back only after the walk finishes.
    	fileCount = 0;
    	
    	countFilesRecursive(file);
    	
    	return fileCount;
    }
    
    /**
     * A non-directory counts as one, including a path that does not exist. An empty directory, or
     * one whose list() returns null, adds nothing.
     */
    private static void countFilesRecursive(File file) {	
    	
        if (!file.isDirectory())
        {
        	fileCount++;
        } else
        {
        	if (file.list() == null)
            {
                return;
            }
            for (String content : file.list())
            {
            	countFilesRecursive(new File(file.getAbsolutePath() + java.io.File.separator + content));		
            }
        }
    	
    }
    
    public static long getLastModified(String doc)
    {
        if (!TextUtils.isEmpty(doc)) {
            File file = new File(doc);
            if (file.exists()) {
                return file.lastModified();
            }
        }
        // Zero stands for an empty path or a missing file.
        return 0;
    }
    
    public static void deleteDirectory(String doc)
    {    
        // A trailing separator is appended before the path is built, e.g. "/sdcard/tmp" becomes
        // "/sdcard/tmp/".
        if(!doc.endsWith(File.separator))
        	doc += File.separator;
        File path = new File(doc);
        if (!path.exists() || !path.isDirectory())
            return;
        try{
            File[] file = path.listFiles();
            for (int i = 0; i < file.length; i++) {
                if (file[i].isFile()) {
                	deleteFile(file[i].getAbsolutePath());
                } else {
                	deleteDirectory(file[i].getAbsolutePath());
                }
            }
            // Children are removed first because File.delete() does not remove a directory that
            // still has entries.
            path.delete();
        }catch(Exception ex){
            Logger.e("deleteLocalDirectory", ex);
        }
    }
    
    public static void deleteFile(String path)
    {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    
    public static boolean renameFile(String doc, String oldName, String newName)
    {
        if (!TextUtils.isEmpty(doc) && !TextUtils.isEmpty(oldName)) {
        	File old = buildFile(doc, oldName);
            if (old.exists()) {
            	File newf = new File(doc + File.separator + newName);
                // An existing target is never overwritten; the method returns false instead.
                if (!newf.exists()) {
                    return old.renameTo(newf);
                }
            }
        }
        return false;
    }
    
    public static boolean createDirectory(String doc)
    {
        if (!TextUtils.isEmpty(doc)) {
        	File dir = new File(doc);
            if (!dir.exists()) {
                return dir.mkdirs();
            }
        }
        return false;
    }
    
    public static boolean createDirectory(File dir)
    {
        // Returns false when the directory already exists.
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        return false;
    }
    
    public static void openFile(Context context,File filename,String mimeType)
    {
         Intent intent = new Intent();
         // Required when the context is not an Activity, since starting an activity from such a
         // context needs a new task.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setAction(Intent.ACTION_VIEW);
         Uri uri = Uri.fromFile(filename);
         intent.setDataAndType(uri, mimeType);
         context.startActivity(intent);
    }

}
