package com.lenovo.browser.statistics;

import android.text.TextUtils;
import android.util.Base64;

import com.lenovo.browser.core.Logger;

import java.net.URLEncoder;

public class Base64Codec {
	/**
	 * Empty or null input gives null, not an encoded empty string. The bytes come from the
	 * platform default charset, while the decoders read UTF-8.
	 */
	public static String encodeBase64(String decodeStr) {
		String tStr = null;
		
		if (TextUtils.isEmpty(decodeStr))
			return tStr;
		else{
			byte[] buf = decodeStr.getBytes();
			tStr = Base64.encodeToString(buf,Base64.DEFAULT);
			return tStr;
			
		}
		
	}
	
	/**
	 * Returns null for empty input and for any decode failure; the failure is logged.
	 */
	public static String decodeBase64(String decodeStr) {
		String tStr = null;
		
		if (TextUtils.isEmpty(decodeStr))
			return tStr;
		else{
			try {
				byte[] buf = Base64.decode(decodeStr,Base64.DEFAULT);
				tStr =  new String(buf, "utf-8");
			} catch (Exception e) {
				Logger.logException(e);
				tStr = null;
			}
			return tStr;			
		}
		
	}
	
	
	/**
	 * Unlike decodeBase64, an empty array is decoded rather than returned as null.
	 */
	public static String decodeBase64Bytes(byte[] bytes) {
		String tStr = null;
		
		if (bytes == null) {
			return tStr;
		} else{
			try {
				byte[] buf = Base64.decode(bytes,Base64.DEFAULT);
				tStr =  new String(buf, "utf-8");
			} catch (Exception e) {
				Logger.logException(e);
				tStr = null;
			}
			return tStr;			
		}
		
	}
	
	//用符合URL的编码方式base64，可以做为URL的PATH部分
	public static String encodeUrlBase64(String decodeStr) {
		String tStr = null;
		
		if (TextUtils.isEmpty(decodeStr))
			return tStr;
		else{
			byte[] buf = decodeStr.getBytes();
			tStr = Base64.encodeToString(buf,Base64.DEFAULT);
			
			try{
				// DEFAULT output can hold '+', '/', '=' and line breaks, so it is percent-encoded.
				// If that step fails, the plain Base64 is returned.
				tStr = URLEncoder.encode(tStr, "utf-8");
			}catch(Exception e){
				Logger.logException(e);
			}
			return tStr;
			
		}
		
	}
	
	
}
