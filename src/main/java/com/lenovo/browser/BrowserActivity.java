/*
 * Acts as a short-lived launcher that shows an empty colored window, sets up app context and
 * boolean settings, then forwards its own launch intent to LeMainActivity and finishes. On API 23
 * and later the forward waits for the permission manager to report that coarse location and
 * phone-state permissions were granted, and denial kills the process. onRequestPermissionsResult
 * hands the system's answer to that manager, which then fires the callback given in
 * requestStartupPermissions.
 */
package com.lenovo.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

import unnamed.BooleanSetting;

/**
 * Main enterance of browser app. It calls on real entrance activity:
 * {@link LeMainActivity}. Moreover, the entrance activity is short live. It
 * kills itself after createing and spawning real instances.
 * 
 */
public class BrowserActivity extends Activity {

    public static BrowserActivity instance = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //没有标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppContext.activityStart(LeStartup.INSTANCE, this);
        
        //初始化功能
        BooleanSetting.init(LeSharedPrefManager.getFactory());
		// A plain frame filled with the wallpaper color is the only content, so the screen shows
		// that color while permissions are asked or the main activity starts.
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setBackgroundColor(this.getResources().getColor(R.color.feature_wallpaper_color));
        setContentView(frameLayout);

        // Runtime permissions exist only from Android M on; older systems grant them at install,
        // so the main activity can start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 动态申请权限
            requestStartupPermissions();
        } else {
            launchMainActivity();
        }

        Logger.log("cw entryactivty create");
    }
    private void launchMainActivity() {
        // The incoming intent is reused so its action, data and extras reach LeMainActivity;
        // setFlags replaces every flag it carried with NO_ANIMATION alone.
        Intent modifyIntent = getIntent();
        modifyIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        modifyIntent.setClass(this, LeMainActivity.class);
        startActivity(modifyIntent);
        // Finishing here keeps this launcher off the back stack, so pressing back from the main
        // activity does not return to it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("cw entryactivty resume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("cw entryactivty onnewintent");
    }
    
    @Override
    protected void onDestroy() {
        Logger.log("cw entryactivty destroy");
        instance = null;
        super.onDestroy();
    }
    /**
     * 接收权限操作返回讯继
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager matches these results to its pending request and calls the
        // callback registered in requestStartupPermissions.
        LePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 请求必要权限，包括定位权限，读设备
     */
    private void requestStartupPermissions() {
        List<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.READ_PHONE_STATE);

        LePermissionManager.getInstance().processMulPermission(permissions, new LePermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                launchMainActivity();
            }

            @Override
            public void onDenied() {
                // On denial no main activity is started and the whole process ends.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
