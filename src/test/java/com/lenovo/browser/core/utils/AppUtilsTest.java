package com.lenovo.browser.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lenovo.browser.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    @Test
    public void clipboardLinkIsOfferedOnlyForForeignUrls() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.sApplication = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "  news.example.com/today  "));
        assertEquals("news.example.com/today", AppUtils.getClipboardLink(context));

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "https://a.example/x?y=1"));
        assertEquals("https://a.example/x?y=1", AppUtils.getClipboardLink(context));

        clipboard.setPrimaryClip(ClipData.newPlainText(null, "just some words"));
        assertNull(AppUtils.getClipboardLink(context));

        // What the browser copied itself is not offered back.
        AppUtils.copyToClipboard("http://own.example/page");
        assertNull(AppUtils.getClipboardLink(context));
    }
}
