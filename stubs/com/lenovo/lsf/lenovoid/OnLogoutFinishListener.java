// Stand-in for the Lenovo ID SDK logout callback.
package com.lenovo.lsf.lenovoid;

public interface OnLogoutFinishListener {
    void onLogoutFinish();
}
