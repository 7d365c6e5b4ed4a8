/*
 * Gives other code the application Context and bookmark data by forwarding each call to an
 * app-wide singleton.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.provider.LeBrowserProvider;

public class AppEnvironment {


    public Context getContext(){
        return LeBrowserProvider.getInstance().getContext();
    }



    public IntPair getBookmarkData() {
        return LeCustomManager.getInstance().getBookmarkData();
    }





}
