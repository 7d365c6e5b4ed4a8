/*
 * Decides whether a URL the web view is about to load should instead be handed to another Android
 * app, and launches that app. handleUrl tries the schemes in a fixed order: wtai, tel, sms,
 * mailto, rtsp, store links, then any URL whose scheme is not one the browser loads. It returns
 * true when the browser must not load the URL itself. The static field lastMarketUrl remembers the
 * last store link taken, so the same link is not launched twice in a row. sendEmail separately
 * builds a chooser for composing mail.
 */
package com.lenovo.browser.explornic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.lenovo.browser.BrowserConstants;
import com.lenovo.browser.core.Logger;
import com.lenovo.webkit.LeWebView;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DialogBuilder;

public class ExternalUrlHandler {
    public static final String TAG = "LeExploreUrlOverrideRules/mercury";
    private static final String APP_STORE_NAME = "189store";
    /**
     * Prefixes of store links that handleMarketUrl takes over. Matching is a plain startsWith, so
     * case and scheme must match exactly.
     */
    private static final String[] MARKET_PREFIXES = {"market://", "http://market.android.com/search?q=",
            "https://market.android.com/search?q=",  "http://market.android.com/details?id=",
            "https://market.android.com/details?id=",  "http://play.google.com/store/search?q=",
            "https://play.google.com/store/search?q=",  "http://play.google.com/store/apps/details?id=",
            "https://play.google.com/store/apps/details?id="};

    private ExternalUrlHandler() {}

    public static boolean handleUrl(Context context, LeWebView view, String url) {
        if (url.startsWith("wtai://")) {
            int protocolLength = "wtai://wp/mc;".length();
            if (url.length() > protocolLength) {
                dialPhone(context, url.substring(protocolLength));
                return true;
            }
        } else if (url.startsWith("tel:")) {
            // tel URLs go to the dialer unchanged; dialPhone adds the prefix only when it is
            // missing.
            dialPhone(context, url);
            return true;
        } else if (url.startsWith("sms:")) {
            String content = null;
            String phone = null;
            try {
                // The phone number is the text between sms: and the question mark, e.g.
                // sms:123?body=hi gives phone 123 and content hi. The body is read only when the
                // query starts with body=. Any parsing error leaves phone or content null, and the
                // SMS screen still opens.
                int queryStart = url.indexOf("?");
                if (queryStart == -1) {
                    phone = url.substring("sms:".length());
                } else {
                    phone = url.substring("sms:".length(), queryStart);
                    Uri uri = Uri.parse(url);
                    String query = uri.getQuery();
                    if (query != null) {
                        if (query.startsWith("body=")) {
                           content = query.substring("body=".length());
                        }
                    }
                }
            } catch (Exception ex) {}
            sendSms(context, phone, content);
            return true;
        } else if (url.startsWith("mailto:")) {
            try {
                // mailto is always reported as handled, even when it cannot be parsed or no app
                // takes it, so the browser never loads it.
                Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                clearExplicitTarget(i);
                context.startActivity(i);
                return true;
            } catch (URISyntaxException | ActivityNotFoundException e) {
                return true;
            }
        } else if (url.startsWith("rtsp:")) {
            try {
                // rtsp goes to a viewer app. A missing app is logged, and the URL is still
                // consumed.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
                Logger.logException(ex);
            }
            return true;
        } else if (handleMarketUrl(context, url)) {
            return true;
        } else if (handleActivityUrl(context, url)) {
            return true;
        }
        return false;
    }

    private static final Pattern STORE_PATTERN = Pattern.compile(APP_STORE_NAME);
    private static String lastUrl;

	/**
	 * check if URL can be handled by an app in Phone's store. If such app is
	 * found, it will be launched by the handling Activity of intent accordingly
	 */
    private static boolean launchStoreApp(Context context, String url) {
        if (url.startsWith("javascript")) return false;

        Matcher storeMatcher = STORE_PATTERN.matcher(url);
        if (storeMatcher.find()) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                Logger.logException(e);
                return false;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            clearExplicitTarget(intent);
            intent.putExtra("com.android.browser.application_id",
                    BrowserConstants.APPLICATION_ID);
            if (hasResolver(context, intent) && !isRepeatedUrl(url)) {
                try {
                    context.startActivity(intent);
                    Logger.log("start Aty for url, cause find resolver: " + url);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
                return true;
            }
        }

        return false;
    }

    private static void clearExplicitTarget(Intent intent) {
        // Drops any component and, from API 15 where setSelector exists, any selector named in a
        // parsed intent URI. The system then resolves the target from the action, data and
        // categories.
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= 15) {
            intent.setSelector(null);
        }
    }

    private static boolean isRepeatedUrl(String curUrl) {
        if (lastUrl == null) {
            lastUrl = curUrl;
        } else {
            if (curUrl.equals(lastUrl)) {
                lastUrl = null;
                return true;
            } else {
                lastUrl = curUrl;
            }
        }
        return false;
    }

    private static boolean hasResolver(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() != 0) {
            for (ResolveInfo ri : list) {
                IntentFilter filter = ri.filter;
                if (filter != null && (filter.countDataAuthorities() != 0 || filter.countDataPaths() != 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Anchored at the start of the lowercased scheme with find, so any scheme that begins with one
     * of these words, e.g. httpx, also counts as one the browser loads.
     */
    private static final String SCHEME_REGEX = "^(http|https|file|javascript|content|about)";
    private static Pattern SCHEME_PATTERN = Pattern.compile(SCHEME_REGEX);
    /**
     * Launches the intent of a URL whose scheme the browser does not load itself.
     */
    private static boolean handleActivityUrl(Context context, String aUrl) {
        Logger.log("CM handleActivityUrl: aUrl=" + aUrl);
        // URLs containing any of these three hosts are left for the browser to load.
        if (aUrl.contains("ai.m.taobao.com")
                || aUrl.contains("s.click.taobao.com")
                || aUrl.contains("m.juanpi.com")) {
            return false;
        }

        Intent intent;
        try {
            // Parsed with the intent scheme so intent URIs keep their extras. The browsable
            // category limits matches to activities that accept links from a browser.
            intent = Intent.parseUri(aUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            clearExplicitTarget(intent);

            String scheme = intent.getScheme();
            // A URL with no scheme falls through and returns false.
            if (!TextUtils.isEmpty(scheme)) {
                scheme = scheme.toLowerCase();
                Matcher schemeMatcher = SCHEME_PATTERN.matcher(scheme);
                if (!schemeMatcher.find()) {
                    try {
                        context.startActivity(intent);
                        return true;
                    } catch (Exception ex) {
                        Logger.logException(ex);
                        return true;
                    }
                }
            }
        } catch (URISyntaxException e) {
            // A malformed URI is logged and left for the browser.
            Logger.logError("CM URISyntaxException ex = " + e);
        }

        return false;
    }

    private static void showLaunchConfirm(final Context context, final Intent intent) {
        DialogBuilder builder = new DialogBuilder(context, "是否允许启动三方应用？");
        builder.setPositiveText("允许");
        builder.setCallback(new DialogBuilder.DialogCallback() {
            @Override
            public void onOkClicked() {
                try {
                    Logger.log("CM handleActivityUrl: call startActivity, intent=" + intent);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(context, "对不起，您没有安装该应用", Toast.LENGTH_SHORT).show();
                    Logger.logException(ex);
                }
            }
        });
        builder.show();
    }

    private static String lastMarketUrl = "";
    /**
     * Takes only a store-prefixed URL that differs from the last one taken. Sending the same URL
     * twice in a row returns false the second time, so the browser loads it.
     */
    private static boolean handleMarketUrl(Context context, String aUrl) {
        boolean matched = false;
        for (String prefix : MARKET_PREFIXES) {
            if (aUrl.startsWith(prefix)) {
                matched = true;
                break;
            }
        }
        if (!matched || lastMarketUrl.equals(aUrl)) {
            return false;
        }
        // Recorded before parsing, so a URL that fails to parse also counts as a repeat next time.
        lastMarketUrl = aUrl;
        Intent intent;
        try {
            intent = Intent.parseUri(aUrl, Intent.URI_INTENT_SCHEME);
        }
        catch (java.net.URISyntaxException ex) {
            Logger.log("Bad URI " + aUrl + ": " + ex.getMessage());
            return false;
        }
        clearExplicitTarget(intent);
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo info = packageManager.resolveActivity(intent, 0);
        // When no app resolves the intent, a URI that names a package opens a store search for
        // that package name. Without a package, the URL is left to the browser.
        if (info == null) {
            String packagename = intent.getPackage();
            if (packagename != null) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename));
                marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    context.startActivity(marketIntent);
                } catch (ActivityNotFoundException ex) {
                    Logger.logException(ex);
                }
                return true;
            }
        } else {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                // ignore the error. If no application can handle the URL,
                // eg about:blank, assume the browser can handle it.
            }
        }
        return false;
    }

    private static void dialPhone(Context context, String url) {
        // Adds tel: only when it is missing, e.g. 123 becomes tel:123. ACTION_DIAL opens the
        // dialer without placing the call, and NEW_TASK allows a non-activity context.
        String phoneUrl = url.startsWith("tel:") ? url : "tel:" + url;
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneUrl));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(dialIntent);
        } catch (ActivityNotFoundException ex) {
            Logger.logException(ex);
        }
    }

    private static void sendSms(Context context,String phone, String text) {
        Uri uri = Uri.parse("sms:" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The message text is passed in the sms_body extra; null leaves it unset in effect.
        intent.putExtra("sms_body", text);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * A helper method for sending an email message.
     * Without a recipient, the device accounts that look like email addresses are used.
     * @param recipient of the email
     * @param cc carbon copy recipients of the email
     * @param bcc blind carbon copy recipients of the email
     * @param subject of the email
     * @param body of the email
     * @param chooserTitle to differentiate from other uses of the share popup
     * @param attachement path of a file to attach
     */
    static void sendEmail(Context context, String recipient, String cc, String bcc,
            String subject, String body, String chooserTitle, String attachement) {
        // The set merges duplicate recipients. With no recipient given, each device account whose
        // name matches the email pattern is added instead.
        Set<String> dests = new HashSet<String>();
        if (!TextUtils.isEmpty(recipient)) {
            dests.add(recipient);
        } else {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            AccountManager accounts = AccountManager.get(context);
            for (Account account : accounts.getAccounts()) {
                if (emailPattern.matcher(account.name).matches()) {
                    dests.add(account.name);
                }
            }
        }
        String [] dest = null;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("message/rfc822");

        // EXTRA_EMAIL is left out entirely when no recipient was found.
        if (dests.size() != 0) {
            dest = new String[dests.size()];
            send.putExtra(Intent.EXTRA_EMAIL, dests.toArray(dest));
        }
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!TextUtils.isEmpty(body)) {
            // The body is parsed as HTML, so markup becomes styled text.
            send.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        }
        if (!TextUtils.isEmpty(cc)) {
            send.putExtra(Intent.EXTRA_CC, new String[] {cc});
        }
        if (!TextUtils.isEmpty(bcc)) {
            send.putExtra(Intent.EXTRA_BCC, new String[] {bcc});
        }
        if (!TextUtils.isEmpty(attachement)) {
            // The attachment is passed as a file URI built from the path.
            send.putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(attachement)));
        }
        try {
            // A chooser asks the user to pick a mail app each time. NEW_TASK allows a non-activity
            // context, and a missing handler is ignored without notice.
            Intent i =  Intent.createChooser(send, chooserTitle);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (ActivityNotFoundException ex) {
        }
    }

}
