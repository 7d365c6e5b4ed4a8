// Stand-in for the sign-in SDK token callback.
package com.lenovo.lsf.lenovoid;

public interface OnAuthenListener {
    void onFinished(boolean success, String data);
}
