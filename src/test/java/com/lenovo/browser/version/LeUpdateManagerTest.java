package com.lenovo.browser.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lenovo.browser.TestViews;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.server.ServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.MessageDialogContent;
import unnamed.OverlayDialog;

@RunWith(RobolectricTestRunner.class)
public class LeUpdateManagerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void onWifiTheCheckFetchesThePublishedVersionsDownloadPath() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        rule.server.publish("8.3.0.0", 830000);

        final LeUpdateManager updates = LeUpdateManager.getInstance();
        updates.mUpdateInfo = null;
        updates.doGetLatestVersionFromServer();
        ServerRule.await(() -> updates.mUpdateInfo != null);
        assertTrue(updates.mUpdateInfo.mDownloadUrl.endsWith("/browser/browser.apk"));
    }

    @Test
    public void checkForUpdateSaysLatestUntilANewerVersionIsPublishedThenOffersIt() throws Exception {
        TestViews.startedBefore();
        Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        String latest = RuntimeEnvironment.getApplication().getString(R.string.update_already_latest);

        LeUpdateManager.getInstance().manualCheckUpdate();
        ServerRule.await(() -> latest.equals(ShadowToast.getTextOfLatestToast()));

        rule.server.publish("8.3.0.0", 830000);
        LeUpdateManager.getInstance().manualCheckUpdate();
        // the prompt names the published version (its first three parts)
        ServerRule.await(() -> OverlayDialog.sDialogList != null && OverlayDialog.sDialogList.stream().anyMatch(
                d -> d.getChildAt(0) instanceof MessageDialogContent && ((MessageDialogContent) d.getChildAt(0))
                        .getMessageView().getText().toString().contains("8.3.0")));
        // the query carried the manifest's channel (the server answers it back as ChannelKey)
        assertEquals("public", LeUpdateManager.getInstance().mUpdateInfo.mChannelKey);
    }

    @Test
    public void aVersionNameOfTwoPartsIsNamedAsItIsInThePrompt() throws Exception {
        TestViews.startedBefore();
        ActivityController<LeMainActivity> activity =
                Robolectric.buildActivity(LeMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        rule.server.publish("8.3", 830000);

        OverlayDialog.sDialogList = null; // no prompt of an earlier test
        LeUpdateManager.getInstance().manualCheckUpdate();
        ServerRule.await(() -> prompt() != null);
        String named = RuntimeEnvironment.getApplication().getString(R.string.update_message, "8.3", "").split("\n")[0];
        assertEquals(named, prompt().split("\n")[0]);
        // closing the browser releases the update manager with its waiting dialog
        activity.pause().stop().destroy();
    }

    /** The text of the update prompt on screen, or null. */
    private static String prompt() {
        if (OverlayDialog.sDialogList == null) {
            return null;
        }
        return OverlayDialog.sDialogList.stream().filter(d -> d.getChildAt(0) instanceof MessageDialogContent)
                .map(d -> ((MessageDialogContent) d.getChildAt(0)).getMessageView().getText().toString())
                .findFirst().orElse(null);
    }
}
