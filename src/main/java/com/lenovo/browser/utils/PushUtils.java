/*
 * Builds and controls the app's push messaging through a push agent passed in by the caller.
 * configurePush installs two handlers. The message handler renders messages with builder id 2 as
 * custom notifications, and the click handler opens a URL or a detail view inside this app.
 * startPush, applyPushSetting, enablePush and disablePush turn delivery on or off, with the first
 * two following the user's push setting that isPushEnabled reads. Text in custom notifications
 * passes through decodeUnicodeRefs, which turns &U+hex& references into characters.
 */
package com.lenovo.browser.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.global.ChannelInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

import java.util.Map;

import unnamed.BooleanSetting;
import unnamed.PushMessage;

public class PushUtils {
    /**
     * Value of the "action" extra that selects the detail view in dealWithCustomAction; any other
     * value is ignored there.
     */
    private static final int ACTION_VIEW_DETAIL = 0x0;

    private static final String ACTION_KEY = "action";
    private static final String ID_KEY = "id";
    private static final String TYPE_KEY = "type";
    private static final String PRIORITY_KEY = "priority";

    private static final char AMP_CHAR = '&';
    private static final String UNICODE_PREFIX = "U+";

    private static final String IMEI_ALIAS_TYPE = "IMEI";

    /**
     * Does nothing when the push setting is off. Otherwise it enables the agent, reports app start
     * and sets the message channel on the calling thread, then registers the device IMEI as an
     * alias of type IMEI. A null IMEI or an exception from addAlias is only logged, so a failing
     * alias does not propagate. The context parameter is not used.
     */
    public static void startPush(Context context, final PushAgent agent) {
        if (isPushEnabled()) {
            agent.enable();
            agent.onAppStart();
            agent.setMessageChannel(ChannelInfo.getSusChannel());

            // The IMEI lookup and the alias call run off the calling thread through the control
            // center's background queue.
            LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
                @Override
                public void runSafely() {
                    String imei = DeviceInfo.getImei();
                    if (null != imei) {
                        try {
                            agent.addAlias(imei, IMEI_ALIAS_TYPE);
                        } catch (Exception e) {
                            Logger.log("dev", "addAlias Failed with IMEI : " + imei);
                        }
                    } else {
                        Logger.log("dev", "addAlias Failed with NULL IMEI");
                    }
                }
            });
        }
    }

    /**
     * Turns off debug mode and installs the handlers built below, so notification rendering and
     * tap handling follow the rules in createMessageHandler and createClickHandler.
     */
    public static void configurePush(PushAgent agent) {
        agent.setDebugMode(false);

        agent.setMessageHandler(createMessageHandler());
        agent.setNotificationClickHandler(createClickHandler());
        // do not disturb
        agent.setNoDisturbMode(0, 0, 6, 0);
    }

    /**
     * True leads to startPush, which checks the setting again before enabling; false disables the
     * agent.
     */
    public static void applyPushSetting(Context context, PushAgent pushAgent) {
        if (isPushEnabled()) {
            startPush(context, pushAgent);
        } else {
            disablePush(pushAgent);
        }
    }

    /**
     * A null agent is ignored; otherwise delivery is turned off on the agent.
     */
    public static void disablePush(PushAgent pushAgent) {
        if (null != pushAgent) {
            pushAgent.disable();
        }
    }

    /**
     * Also ignores a null agent and, unlike startPush, does not consult the push setting.
     */
    public static void enablePush(PushAgent pushAgent) {
        if (null != pushAgent) {
            pushAgent.enable();
        }
    }

    /**
     * Reads the boolean setting keyed setting_notification_push, with true given as the third
     * constructor argument; startPush and applyPushSetting both gate on this result.
     */
    public static boolean isPushEnabled() {
        return new BooleanSetting(DataType.BOOLEAN, "setting_notification_push", true).getValue();
    }

    /**
     * Offers two routes. A message carrying a URL reopens this app on that URL, and a custom
     * action is decoded from the message extras.
     */
    private static UmengNotificationClickHandler createClickHandler() {
        return new UmengNotificationClickHandler() {
            @Override
            public void openUrl(Context context, PushMessage pushMessage) {
                // Starts from this app's own launch intent so the URL opens inside the app, with
                // ACTION_VIEW, the message URL as data and a marker extra under
                // com.lenovo.browser.INTENT_KEY.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(pushMessage.url));
                intent.putExtra("com.lenovo.browser.INTENT_KEY", "gtintentvalue");
                context.startActivity(intent);
            }

            // Reads a numeric action from the "action" extra, and only 0 acts. It needs the
            // message's detail URL plus non-null "id" and "type" extras, and the id must parse as
            // an int; otherwise no activity starts. Example: action "0", id "42", type "news"
            // starts the app with action com.lenovo.browser.action.VIEW_DETAIL and extras id=42,
            // url, type="news".
            @Override
            public void dealWithCustomAction(Context context, PushMessage pushMessage) {
                Map extraMap = pushMessage.extra;
                int actionId = Integer.valueOf((String) extraMap.get(ACTION_KEY));
                switch (actionId) {
                    case ACTION_VIEW_DETAIL:
                        String url = pushMessage.detailUrl;
                        String id = (String) extraMap.get(ID_KEY);
                        String type = (String) extraMap.get(TYPE_KEY);
                        if (null != url && null != id && null != type) {
                            int message_id;
                            try {
                                message_id = Integer.valueOf(id);
                            } catch (NumberFormatException e) {
                                break;
                            }
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            intent.setAction("com.lenovo.browser.action.VIEW_DETAIL");
                            intent.putExtra("id", message_id);
                            intent.putExtra("url", url);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private static UmengMessageHandler createMessageHandler() {
        return new UmengMessageHandler() {
            // Only builder id 2 gets a custom notification; every other id leaves the switch and
            // uses the superclass rendering at the end.
            @Override
            public Notification getNotification(Context context, PushMessage pushMessage) {
                switch (pushMessage.builderId) {
                    case 2:
                        Map extraMap = pushMessage.extra;
                        // Priority starts at PRIORITY_MAX and is replaced by the "priority" extra
                        // only when it is an integer between PRIORITY_MIN and PRIORITY_MAX.
                        // Example: "1" gives 1, while "7" (out of range) and "high" (unparsable)
                        // both leave PRIORITY_MAX. A missing extras map or key also keeps
                        // PRIORITY_MAX.
                        int priority = NotificationCompat.PRIORITY_MAX;
                        if (extraMap != null) {
                            String priorityString = (String) extraMap.get(PRIORITY_KEY);
                            if (null != priorityString) {
                                priority = NotificationCompat.PRIORITY_MAX;
                                try {
                                    priority = Integer.parseInt(priorityString);
                                } catch (NumberFormatException ignore) {
                                }
                                if (priority < NotificationCompat.PRIORITY_MIN || priority > NotificationCompat.PRIORITY_MAX) {
                                    priority = NotificationCompat.PRIORITY_MAX;
                                }
                            }
                        }
                        int smallIconId = getSmallIconId(context, pushMessage);
                        // From Lollipop on, the colored small icon is swapped for the white
                        // variant; other icon ids pass through unchanged.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && smallIconId == R.drawable.notification_icon_color) {
                            smallIconId = R.drawable.notification_icon_white;
                        }
                        // Title, text and ticker are decoded from &U+hex& references before
                        // display; auto-cancel removes the notification when it is tapped.
                        return new NotificationCompat.Builder(context)
                                .setContentTitle(PushUtils.decodeUnicodeRefs(pushMessage.title))
                                .setContentText(PushUtils.decodeUnicodeRefs(pushMessage.text))
                                .setSmallIcon(smallIconId)
                                .setLargeIcon(getLargeIcon(context, pushMessage))
                                .setTicker(PushUtils.decodeUnicodeRefs(pushMessage.ticker))
                                .setPriority(priority)
                                .setAutoCancel(true).build();
                    default:
                        break;
                }
                return super.getNotification(context, pushMessage);
            }
        };
    }

    // Replaces "&U+XXXX&" and "&U+XXXXU+XXXX&" references by the characters they denote.
    private static String decodeUnicodeRefs(String input) {
        // Null and empty input come back unchanged. Text outside '&' pairs is copied as is. Each
        // '&'…'&' span is collected in buf, then decoded when it is a valid reference or echoed
        // verbatim when not. Example: "Hi &U+0041&!" becomes "Hi A!".
        if (input == null || input.length() <= 0)
            return input;
        StringBuilder output = new StringBuilder();
        StringBuilder buf = new StringBuilder();
        int prefixLength = UNICODE_PREFIX.length();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch != AMP_CHAR) {
                output.append(ch);
                continue;
            }
            // Skips the opening '&' and collects characters up to the next '&', leaving i on that
            // closing '&'.
            i++;
            for (; i < input.length(); i++) {
                if (input.charAt(i) != AMP_CHAR)
                    buf.append(input.charAt(i));
                else
                    break;
            }
            // No closing '&' was found, so the rest of the input is copied literally with its '&';
            // "a&b" comes back as "a&b".
            if (i == input.length()) {
                output.append(AMP_CHAR).append(buf.toString());
                break;
            }
            String unicodeStr = buf.toString();
            // buf is cleared so the next span starts empty.
            buf.setLength(0);
            if (unicodeStr.startsWith(UNICODE_PREFIX)) {
                // lastIndexOf tells single from double references: 0 means one "U+" code, a later
                // index marks where a second "U+" begins.
                int sub = unicodeStr.lastIndexOf(UNICODE_PREFIX);
                if (sub == 0) {
                    try {
                        // The hex after "U+" is parsed in base 16 and emitted as a character;
                        // "U+0041" gives "A".
                        output.append(codePointToString(Integer.parseInt(unicodeStr.substring(prefixLength), 0x10)));
                        continue;
                    } catch (NumberFormatException ignore) {
                        output.append(AMP_CHAR).append(unicodeStr);
                        // the closing '&' may open the next reference
                        i--;
                    }
                } else {
                    // Each half is parsed and emitted on its own, so a surrogate pair written as
                    // two codes is rebuilt; "U+0041U+0042" gives "AB". With three or more codes,
                    // highStr holds an inner "U+" and fails to parse, so the span is echoed.
                    String highStr = unicodeStr.substring(prefixLength, sub);
                    String lowStr = unicodeStr.substring(sub + prefixLength);
                    try {
                        int high = Integer.parseInt(highStr, 0x10);
                        int low = Integer.parseInt(lowStr, 0x10);
                        output.append(codePointToString(high)).append(codePointToString(low));
                        continue;
                    } catch (NumberFormatException ignore) {
                        output.append(AMP_CHAR).append(unicodeStr);
                        // the closing '&' may open the next reference
                        i--;
                    }
                }
            } else {
                // A span without the U+ prefix is echoed with its leading '&'. After i-- the loop
                // increment lands back on the closing '&', so "&x&U+0041&" yields "&xA".
                output.append(AMP_CHAR).append(unicodeStr);
                // the closing '&' may open the next reference
                i--;
            }
        }
        return output.toString();
    }

    /**
     * Converts through Character.toChars; below Jelly Bean it returns an empty string, so decoded
     * references vanish from the text there.
     */
    private static String codePointToString(int codePoint) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            return new String(Character.toChars(codePoint));
        return "";
    }
}
