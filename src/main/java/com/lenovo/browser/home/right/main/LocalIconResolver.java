/*
 * Looks up a local image name as an enum constant and maps it to a bundled drawable id. An unknown
 * or null name makes valueOf throw, which is logged, and the method returns 0, so callers read 0
 * as meaning there is no local icon.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;

public class LocalIconResolver {
    public static int getLocalIconResId(String localImageName) {
        int result = 0;
        try {
            LocalIconKey key = LocalIconKey.valueOf(localImageName);
            switch (key) {
                case homeoperationyouxi_0305:
                    result = R.drawable.homeoperationyouxi;
                    break;
            }
        } catch (Exception e) {
            Logger.error("local image not found");
        }
        return result;
    }

    enum LocalIconKey {
        homeoperationyouxi_0305,;

        /**
         * Scans every constant's name in a loop, so an unknown or null name gives false instead of
         * the exception that valueOf would throw.
         */
        public static boolean containsName(String name) {
            boolean bResult = false;
            LocalIconKey[] array = LocalIconKey.values();
            for (LocalIconKey item : array) {
                if (item.name().equals(name)) {
                    bResult = true;
                    break;
                }
            }
            return bResult;
        }
    }
}
