// Stand-in for the Lenovo ID SDK token callback.
package com.lenovo.lsf.lenovoid;

public interface OnAuthenListener {
    void onFinished(boolean success, String data);
}
