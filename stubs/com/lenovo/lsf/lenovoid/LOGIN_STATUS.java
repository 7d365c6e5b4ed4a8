// Stand-in for the sign-in SDK login states.
package com.lenovo.lsf.lenovoid;

public enum LOGIN_STATUS {
    ONLINE, OFFLINE
}
