/*
 * Classifies an intent as a PDF or Office document from its data path and MIME type; isPdf,
 * isOffice and isDocument all delegate to matches with a fixed filter.
 */
package com.lenovo.browser.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

public class PluginIntentChecker {
    public static final String TYPE_PDF = "pdf";
    public static final String TYPE_OFFICE = "office";

    public static boolean isPdf(Intent intent) {
        return matches(intent, TYPE_PDF);
    }

    public static boolean isOffice(Intent intent) {
        return matches(intent, TYPE_OFFICE);
    }

    public static boolean isDocument(Intent intent) {
        return matches(intent, null);
    }

    /**
     * A null or empty type accepts either family; any other string that is not TYPE_PDF or
     * TYPE_OFFICE, ignoring case, never matches. Intent, MIME type and data URI must all be
     * non-null and the path non-empty, even though Office files are recognised by extension alone.
     */
    public static boolean matches(Intent intent, String type) {
        boolean matches = false;
        // The loop runs once, and each break leaves early with matches still false.
        do {
            if (intent == null) {
                break;
            }
            String dataType = intent.getType();
            Uri dataUri = intent.getData();
            if (dataUri == null || dataType == null) {
                break;
            }
            String path = dataUri.getPath();
            if (TextUtils.isEmpty(path)) {
                break;
            }
            String lowerPath = path.toLowerCase(Locale.US);
            // PDF is tested first, so a path ending in .docx with MIME type application/pdf counts
            // as PDF and isOffice returns false.
            if (lowerPath.endsWith(".pdf") || dataType.equalsIgnoreCase("application/pdf")) {
                if (TextUtils.isEmpty(type)) {
                    matches = true;
                } else if (type.equalsIgnoreCase(TYPE_PDF)) {
                    matches = true;
                }
            } else if (lowerPath.endsWith(".doc") || lowerPath.endsWith(".docx") || lowerPath.endsWith(".ppt") || lowerPath.endsWith(".pptx")
                    || lowerPath.endsWith(".xls") || lowerPath.endsWith(".xlsx")) {
                if (TextUtils.isEmpty(type)) {
                    matches = true;
                } else if (type.equalsIgnoreCase(TYPE_OFFICE)) {
                    matches = true;
                }
            }
        } while (false);
        return matches;
    }
}
