package com.lenovo.browser;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.lenovo.browser.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LePermissionManagerTest {

    @Test
    public void callbacksFollowTheAnswerToEachRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.activityStart(null, activity);
        final List<String> answers = new ArrayList<String>();
        LePermissionManager manager = LePermissionManager.getInstance();

        manager.processPermission(LePermissionManager.PERMISSION_CAMERA, new LePermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("camera granted");
            }

            @Override
            public void onDenied() {
                answers.add("camera denied");
            }
        });
        // Only onPermissionGranted is overridden here; onGranted leads to it.
        manager.processMulPermission(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION),
                new LePermissionManager.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        answers.add("location granted");
                    }
                });
        assertEquals(0, answers.size());

        int[] requestCodes = {
                shadowOf(activity).getLastRequestedPermission().requestCode - 1,
                shadowOf(activity).getLastRequestedPermission().requestCode};
        manager.onRequestPermissionsResult(requestCodes[1], new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        manager.onRequestPermissionsResult(requestCodes[0], new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A second answer to the same request is ignored.
        manager.onRequestPermissionsResult(requestCodes[0], new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("location granted", "camera denied"), answers);

        // A permission already held is answered at once.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        manager.processPermission(LePermissionManager.PERMISSION_ACCOUNTS, new LePermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                answers.add("accounts granted");
            }
        });
        assertEquals("accounts granted", answers.get(2));
    }
}
