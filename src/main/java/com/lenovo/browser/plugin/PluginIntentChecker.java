package com.lenovo.browser.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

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

    public static boolean matches(Intent intent, String type) {
        boolean matches = false;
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
            if (path.endsWith(".pdf") || dataType.equalsIgnoreCase("application/pdf")) {
                if (TextUtils.isEmpty(type)) {
                    matches = true;
                } else if (type.equalsIgnoreCase(TYPE_PDF)) {
                    matches = true;
                }
            } else if (path.endsWith("doc") || path.endsWith("docx") || path.endsWith("ppt") || path.endsWith("pptx")
                    || path.endsWith("xls") || path.endsWith("xlsx")) {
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
