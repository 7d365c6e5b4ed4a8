// Stand-in for the Lenovo ID SDK login states.
package com.lenovo.lsf.lenovoid;

public enum LOGIN_STATUS {
    ONLINE, OFFLINE
}
