/*
 * Collects string helpers: hex digests, joining two strings at an overlap, a UTF-8 byte check,
 * readable file sizes and small delegations to StringUtils2. md5 and sha1Hex hash the string's
 * bytes in the platform default charset and render lowercase hex; md5 does this through toHex.
 * md5Upper only upper-cases md5's result. The methods keep no state.
 */
package com.lenovo.browser.core.utils;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

	/**
	 * 大写格式的32位MD5
	 */
	public static String md5Upper(String s) {
		// An empty or null input gives an empty string, as md5 returns.
		return md5(s).toUpperCase();
	}
    /**
     * 32位MD5
     */
    public static String md5(String s) {
        MessageDigest digest;
        // Empty or null input and a missing MD5 provider both leave ret as the empty string.
        String ret = "";
        try {
            if (TextUtils.isEmpty(s)) {
                ret = "";
            } else {
                digest = MessageDigest.getInstance("MD5");
                digest.reset();
                digest.update(s.getBytes());
                byte[] result = digest.digest();
                ret = toHex(result);
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return ret;
    }

    public static String toHex(byte[] input) {
        StringBuilder builder = new StringBuilder();
        for (byte item : input) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 becomes "ff". A single
            // digit such as 5 gets a leading zero and becomes "05", so every byte is two
            // characters.
            String hex = Integer.toHexString(item & 0xFF);
            if (hex.length() == 1) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Appends strsec to strfir, writing only once the part where a suffix of strfir equals a
     * prefix of strsec. For "abcd" and "cdef": at i=2 'c' matches, j=1 matches 'd', count=2, and
     * the result is "abcdef". With no such overlap it returns null. An empty or null side returns
     * the other side unchanged.
     */
    public static final String joinOverlap(String strfir, String strsec) {
        if (strfir == null || strfir.equals("")) {
            return strsec;
        }
        if (strsec == null || strsec.equals("")) {
            return strfir;
        }
        // The outcome is decided by the last position in strfir whose char equals strsec's first
        // char. Each later match resets begIndex, and a failed compare sets it back to -1.
        int begIndex = -1, count = 0;
        for (int i = 0; i < strfir.length(); i++) {
            if (strfir.charAt(i) == strsec.charAt(0)) {
                begIndex = i;
                count = 1;
                // A match that leaves more of strfir than strsec's length ends the search with
                // begIndex -1, so the result is null.
                if ((strfir.length() - i) > strsec.length()) {
                    begIndex = -1;
                    break;
                }
                for (int j = 1; j < strfir.length() - i; j++) {
                    if (strfir.charAt(i + j) == strsec.charAt(j)) {
                        count++;
                    } else {
                        count = 0;
                        begIndex = -1;
                        break;
                    }
                }
            }
        }

        if (begIndex == -1)
            return null;
        else {
            return strfir + strsec.substring(0 + count);
        }
    }

    /**
     * Each char up to 0xFF becomes one byte under ISO-8859-1, so a string that holds raw UTF-8
     * bytes as chars is tested byte for byte. A missing charset counts as valid.
     */
    public static boolean isValidUtf8(String str) {
        byte[] bytes = null;
        try {
            bytes = str.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException uee) {
            Logger.e("UnsupportedEncodingException");
            return true;
        }

        return isValidUtf8Bytes(bytes, bytes.length);
    }

    private static boolean isValidUtf8Bytes(byte[] data, int length) {
        int bytesNeeded = 0;
        int i = 0;
        int count = 0;

        while (i < data.length && count < length) {
            byte oneByte = data[i++];
            if (oneByte < 0) {

                // A lead byte of 0x80..0xBF or 0xFE..0xFF is never valid. The ranges below set how
                // many continuation bytes follow, e.g. 0xC3 needs one.
                if (oneByte < (byte) 0xc0 || oneByte > (byte) 0xfd) {
                    return false;
                }

                // means not ascii, compute number of bytes needed
                else if (oneByte <= (byte) 0xdf) {
                    bytesNeeded = 1;
                } else if (oneByte <= (byte) 0xef) {
                    bytesNeeded = 2;
                } else if (oneByte <= (byte) 0xf7) {
                    bytesNeeded = 3;
                } else if (oneByte <= (byte) 0xfb) {
                    bytesNeeded = 4;
                } else {
                    bytesNeeded = 5;
                }

                // Should have more bytes but end of data reached
                if (i + bytesNeeded > data.length) {
                    return false;
                }

                // last examine following bytes
                for (int j = 0; j < bytesNeeded; j++) {
                    // consecutive bytes must start with binary 10
                    if (data[i++] >= (byte) 0xc0) {
                        // This is a signed compare: continuation bytes 0x80..0xBF are -128..-65,
                        // the only values below (byte)0xC0, so an ASCII or lead byte here fails.
                        // For example, chars 0xC3, 0xA9 pass.
                        return false;
                    }
                }

            }
            // count tracks characters, not bytes. Since length equals data.length, it never ends
            // the loop before i does.
            count++;
        }

        return true;
    }
    
    /**
     * Divides by 1024 while the value is above 1024, up to PB. For example, 1536 gives 1.5 and
     * "KB". Exactly 1024 stays "1024B" because the test is strict.
     */
    public static String formatFileSize(long fileSizeBytes){
        float result = fileSizeBytes;
        String suffix = "B";
        if (result > 1024){
            suffix = "KB";
            result = result / 1024;
        }
        if (result > 1024) {
            suffix = "MB";
            result = result / 1024;
        }
        if (result > 1024) {
            suffix = "GB";
            result = result / 1024;
        }
        if (result > 1024) {
            suffix = "TB";
            result = result / 1024;
        }
        if (result > 1024){
            suffix = "PB";
            result = result /1024;
        }
        String value;
        // Below 100 one decimal is shown, and from 100 on none, e.g. 512000 bytes gives 500 and
        // "500KB". String.format uses the default locale, so the decimal mark may be a comma.
        if (result < 1)
            value = String.format("%.1f", result);
        else if (result < 10) 
            value = String.format("%.1f", result);
        else if (result < 100) 
            value = String.format("%.1f", result);
        else 
            value = String.format("%.0f", result);        
        return value + suffix;
    }
    
    /**
     * info must be non-null, because its getBytes call is outside the try. A missing SHA1 provider
     * prints the trace and returns null.
     */
    public static String sha1Hex( String info )
    {

        try
        {
            MessageDigest digestInfo = MessageDigest.getInstance("SHA1");
            byte[] digestData = digestInfo.digest(info.getBytes());
            //将字节数组转换为16进制
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < digestData.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the first, so 0x0A
            // becomes "10a" and then "0a".
            buf.append(Integer.toString((digestData[i] & 0xFF ) + 0x100, 16).substring(1));}
            return buf.toString();

        }
        catch ( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean isEmpty(String str) {
        return StringUtils2.isEmpty(str);
    }

    public static String normalizeUrl(String url) {
        return url == null || url.contains("://") ? url : "http://" + url;
    }

    public static void showToast(android.content.Context context, int resId) {
        StringUtils2.showToast(context, resId);
    }
}
