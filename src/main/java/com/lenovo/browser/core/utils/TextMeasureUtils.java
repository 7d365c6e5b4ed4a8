/*
 * Computes drawing positions and fits text into a width for Canvas drawing. The centering methods
 * use a Paint's FontMetrics, where top is negative above the baseline, to turn a box height into a
 * baseline y. The ellipsize methods cut a string to a pixel width measured by the given paint,
 * with "..." sized by a default TextPaint in getEllipsisWidth. A second, paint-free scheme counts
 * each char as 0.3, 0.5 or 1.0 units to split text into chunks. Other helpers test for CJK
 * ideographs and switch between ASCII and full-width forms.
 */
package com.lenovo.browser.core.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextMeasureUtils {

    private TextMeasureUtils() {
    }

    /**
     * Returns the left x that centers content horizontally; a total of 200 with text 80 px wide
     * gives 60. A null paint gives 0.
     */
    public static int getCenteredX(int totalWidth, Paint paint, String content) {
        return paint == null ? 0 :
                (int) ((totalWidth - paint.measureText(content)) / 2);
    }

    /**
     * Returns the baseline y that centers one line vertically: half the free space plus the
     * distance from top to baseline. With height 100, top -30 and bottom 10: (100-40)/2 + 30 = 60.
     */
    public static int getCenteredY(int totalHeight, Paint paint) {
        return paint == null ? 0 :
                (int) ((totalHeight - (paint.getFontMetrics().bottom - paint.getFontMetrics().top)) / 2
                - paint.getFontMetrics().top);
    }

    public static int getCenteredTextX(int totalWidth, Paint paint, String content) {
        return getCenteredX(totalWidth, paint, content);
    }

    public static int getCenteredTextBaseline(int totalHeight, Paint paint) {
        return getCenteredY(totalHeight, paint);
    }

    public static String ellipsize(String s, Paint sourcePaint, int width) {
        return ellipsizeEnd(s, sourcePaint, width);
    }

    public static int getCenteredTop(int totalHeight, Paint topTextPaint, Paint bottomTextPaint, int bottomPadding) {
        return (topTextPaint == null || bottomTextPaint == null) ? 0 :
                (int) ((totalHeight - (getTextHeight(topTextPaint) + getTextHeight(bottomTextPaint) + bottomPadding)) / 2.0f - topTextPaint.getFontMetrics().top);
    }

    /**
     * Full line height from top to bottom of the font, truncated to int; the paint must be
     * non-null.
     */
    public static int getTextHeight(Paint paint) {
        return (int) (paint.getFontMetrics().bottom - paint.getFontMetrics().top);
    }

    public static void drawCenteredText(Canvas canvas, Paint paint, String text) {
        if (text != null) {
            int totalWidth = canvas.getWidth();
            int totalHeight = canvas.getHeight();
            // Centers the text in the whole canvas, using its current width and height.
            canvas.drawText(text, getCenteredX(totalWidth, paint, text), getCenteredY(totalHeight, paint), paint);
        }
    }

    /**
     * Keeps chars from both ends, adding one from each side per step, until their width plus the
     * ellipsis exceeds width, then joins the kept ends with "...". The pair that overflowed is
     * dropped too. With 10 px chars, an ellipsis of 15 and width 45: step one 20+15 fits, step two
     * 40+15 does not, leaving first char + "..." + last char. A string that fits is returned
     * unchanged.
     */
    public static String ellipsizeMiddle(String s, Paint sourcePaint, int width) {
        if (s == null) {
            return "";
        } else {
            TextPaint paint = new TextPaint(sourcePaint);
            float textWidth = 0;
            // getTextWidths fills one width per char, so the array must be as long as s.
            float[] charWidth = new float[s.length()];
            paint.getTextWidths(s, charWidth);
            int last = s.length() - 1;
            // first and last move toward each other; when they meet on the middle char, it is
            // counted once.
            for (int first = 0; first <= last; ++first, --last) {
                textWidth += charWidth[first];
                if (first != last) {
                    textWidth += charWidth[last];
                }
                if (textWidth + getEllipsisWidth() > width) {
                    s = s.substring(0, first) + "..." + s.substring(last + 1);
                    break;
                }
            }
            return s;
        }
    }

    public static String ellipsizeEnd(String s, Paint sourcePaint, int width) {
        if (s == null) {
            return "";
        } else {
            TextPaint paint = new TextPaint(sourcePaint);
            // The platform ellipsize is tried first. If the result still measures wider than width
            // with sourcePaint, it is cut again with plain dots.
            s = TextUtils.ellipsize(s, paint, width, TextUtils.TruncateAt.END).toString();
            if (sourcePaint.measureText(s) > width) {
                s = truncateWithDots(s, paint, width);
            }
            return s;
        }
    }

    /**
     * Cuts before the first char at which the running width plus the ellipsis exceeds width, and
     * appends "...". If no char does, s comes back whole.
     */
    private static String truncateWithDots(String s, Paint sourcePaint, int width) {
        float textWidth = 0;
        float[] charWidth = new float[s.length()];
        sourcePaint.getTextWidths(s, charWidth);
        for (int i = 0; i < s.length(); i++) {
            textWidth += charWidth[i];
            if (textWidth + getEllipsisWidth() > width) {
                s = s.substring(0, i) + "...";
                break;
            }
        }
        return s;
    }

    /**
     * Measured with a new default TextPaint rather than the caller's paint, so the result depends
     * only on the default text size. Each add truncates the running total to int.
     */
    private static int getEllipsisWidth() {
        String ellipsis = "...";
        TextPaint paint = new TextPaint();
        int textWidth = 0;
        float[] textWidths = new float[ellipsis.length()];
        paint.getTextWidths(ellipsis, textWidths);
        for (int i = 0; i < ellipsis.length(); i++) {
            textWidth += textWidths[i];
        }
        return textWidth;
    }

    /**
     * Returns a paint-free width in units: straight or curly double quotes count 0.3, any char
     * above 127 counts 1.0, and other ASCII counts 0.5. For example, "ab中" gives 2.0, and null
     * gives 0.
     */
    public static float getDisplayWidth(String content) {
        float width = 0.0f;
        if (content != null) {
            int length = content.length();
            for (int i = 0; i < length; i++) {
                char ch = content.charAt(i);
                if (ch == '\"' || ch == '\u201c' || ch == '\u201d') {
                    width += 0.3f;
                } else if (ch > 127) {
                    width += 1.0f;
                } else {
                    width += 0.5f;
                }
            }
        }
        return width;
    }

    /**
     * Each chunk is the longest run from i whose units stay within maxWidth, and i advances by its
     * length. For example, "abcde" with maxWidth 1 gives "ab", "cd", "e".
     */
    public static List<String> splitByWidth(String src, int maxWidth) {
        List<String> ret = new ArrayList<String>();
        if (!StringUtils2.isEmpty(src)) {
            for (int i = 0; i < src.length();) {
                String sub = substringByWidth(src, i, maxWidth);
                i += sub.length();
                ret.add(sub);
            }
        }
        return ret;
    }

    private static String substringByWidth(String src, int from, int maxWidth) {
        String ret = "";
        float width = 0.0f;
        int length = src.length();
        for (int i = from; i < length; i++) {
            char ch = src.charAt(i);
            if (ch == '\"' || ch == '\u201c' || ch == '\u201d') {
                width += 0.3f;
            } else if (ch > 127) {
                width += 1.0f;
            } else {
                width += 0.5f;
            }
            // The char that would exceed maxWidth is left for the next chunk; a width exactly
            // equal to maxWidth still fits.
            if (width > maxWidth) {
                break;
            } else {
                ret += ch;
            }
        }
        return ret;
    }
    
    /**
     * 功能描述：是否包含中文
     */
    public static boolean containsChinese(String content){
    	Pattern p=null;
    	Matcher m =null;
    	boolean hasChinese = false;
		try {
			// Covers the CJK range U+4E00..U+9FA5, and one such char is enough. A null content
			// makes matcher throw, which is logged and gives false.
			String reg = "[\u4e00-\u9fa5]+";
			p = Pattern.compile(reg);
			m = p.matcher(content);
	        if (m.find()) {
	        	hasChinese = true;
			}
		} catch (Exception e) {
			Logger.e(e);
		}
        return hasChinese;
    }
    
    /** 
     * 全角字符变半角字符 
     */ 
    public static final String toHalfWidth(String src) throws UnsupportedEncodingException{ 
        StringBuffer buff=new StringBuffer(""); 
        for (int i=0; i<src.length(); i++) { 
            String sub=src.substring(i, i+1); 
            if(sub.equals("\u3000")){//全角空格
                buff.append(" "); 
            }else{ 
                // The code takes bytes[2] and bytes[3] of the "unicode" encoding as the char's
                // high and low byte. A full-width form U+FF01..U+FF5E has high byte 0xFF (-1).
                // Adding 32 to the low byte and zeroing the high one gives ASCII, e.g. U+FF21
                // becomes 0x41.
                byte[] bytes=sub.getBytes("unicode");//unicode编码 
                if (bytes[2]==-1 && bytes[3] >= 0x01 && bytes[3] <= 0x5E) {//为全角 
                     bytes[3] = (byte)(bytes[3] + 32);//半角前加32 
                     bytes[2] = 0x0; 
                     buff.append(new String(bytes,"unicode")); 
                }else{ 
                    buff.append(sub); 
                } 
            } 
        } 
        return buff.toString(); 
    } 
    
    /** 
     * 半角字符变全角字符 
     */ 
    public static final String toFullWidth(String src) throws UnsupportedEncodingException{ 
        StringBuffer buff = new StringBuffer(""); 
        for (int i=0; i<src.length(); i++) { 
            String sub = src.substring(i, i+1); 
            if(sub.equals(" ")){//半角空格 
                buff.append(sub); 
            } else{ 
                byte[] bytes=sub.getBytes("unicode");
                // Any char with high byte 0, other than a space, gets high byte 0xFF and its low
                // byte lowered by 32, e.g. 'A' 0x41 becomes U+FF21.
                if (bytes[2]==0) {//为半角 
                     bytes[3] = (byte)(bytes[3] - 32);//全角 - 32 
                     bytes[2] = -1; 
                     buff.append(new String(bytes,"unicode")); 
                } else { 
                    buff.append(sub); 
                } 
            } 
        } 
        return buff.toString(); 
    } 
}
