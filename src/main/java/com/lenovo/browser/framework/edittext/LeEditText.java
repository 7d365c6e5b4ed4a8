/*
 * Base edit text that applies the theme text color and installs one input filter capping content
 * at MAX_LEN length units, where fullwidth characters count as two, with a toast whenever input is
 * cut or refused. The static helpers getLength, getFwCharNum and isFullwidthCharacter implement
 * that counting.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import com.lenovo.browser.R;
import com.lenovo.browser.core.INoProGuard;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeEditText extends SelectionEditText implements INoProGuard {

    /**
     * Measured in getLength units, not chars, so 2000 halfwidth characters or 1000 fullwidth ones
     * fill the field.
     */
    public static final int MAX_LEN = 2000;

    public LeEditText(Context context) {
        super(context);
        init();
    }

    public LeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextColor(LeThemeOldApi.getTextColor());
        MaxLengthFilter maxLengthFilter = new MaxLengthFilter(MAX_LEN);
        maxLengthFilter.setLengthListener(new OnMaxLengthListener() {
            @Override
            public void onMaxLengthReached() {
                StringUtils2.showToast(getContext(), R.string.edittext_reach_max_length);
            }
        });
        // setFilters replaces the whole filter array, leaving this length filter as the only one.
        setFilters(new InputFilter[]{maxLengthFilter});
    }

    public class MaxLengthFilter extends InputFilter.LengthFilter {
        private OnMaxLengthListener lengthListener;
        private int maxLength;

        public MaxLengthFilter(int max) {
            super(max);
            maxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            int replacementSource = getLength(dest.subSequence(dstart, dend).toString());
            int destLength = getLength(dest.toString());
            int sourceLen = getLength(source.subSequence(start, end).toString());
            int keep = this.maxLength - (destLength - replacementSource);
            // With no room left, the insertion becomes empty and the listener is notified.
            if (keep <= 0) {
                if (lengthListener != null) {
                    lengthListener.onMaxLengthReached();
                }
                return "";
            } else if (keep < sourceLen) {
                // Takes the longest prefix that fits. For source "abc" with keep 2, the loop
                // counts 1, 2, then 3 > 2 and stops at start + 2, returning "ab"; a fullwidth
                // character adds 2 at a time, and the sum over the whole source exceeds keep, so
                // the loop breaks before reaching end.
                int curLen = 0;
                int i = start;
                while (true) {
                    if (i <= end) {
                        if (isFullwidthCharacter(source.charAt(i))) {
                            curLen += 2;
                        } else {
                            curLen += 1;
                        }
                        if (curLen > keep) {
                            break;
                        }
                        i++;
                    } else {
                        break;
                    }
                }
                if (lengthListener != null) {
                    lengthListener.onMaxLengthReached();
                }
                return source.subSequence(start, i);
            } else {
                // Returning null tells the framework to keep the source as given, per the
                // InputFilter contract.
                return null;
            }
        }

        public void setLengthListener(OnMaxLengthListener listener) {
            this.lengthListener = listener;
        }
    }

    public interface OnMaxLengthListener {
        void onMaxLengthReached();
    }

    public static boolean isNull(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Char count plus one per fullwidth char; for example "a" followed by one CJK ideograph gives
     * 2 + 1 = 3, and null or empty gives 0.
     */
    public static int getLength(String s) {
        int valueLength = 0;
        if (!isNull(s)) {
            valueLength = s.length();
            for (int i = 0; i < s.length(); i++) {
                if (isFullwidthCharacter(s.charAt(i))) {
                    valueLength = valueLength + 1;
                }
            }
        }
        return valueLength;
    }

    /**
     * Counts only the fullwidth characters, so the difference between getLength and length() for
     * the same string.
     */
    public static int getFwCharNum(String s) {
        int fwNum = 0;
        if (!isNull(s)) {
            for (int i = 0; i < s.length(); i++) {
                if (isFullwidthCharacter(s.charAt(i))) {
                    fwNum++;
                }
            }
        }
        return fwNum;
    }

    /**
     * True for control chars below 0x20 and for everything above 127, except the halfwidth range
     * 0xFF61 to 0xFF9F; 127 itself counts as halfwidth.
     */
    public static boolean isFullwidthCharacter(char ch) {
        return (ch < 0x20 || ch > 127) && (ch < 0xFF61 || ch > 0xFF9F);
    }


}
