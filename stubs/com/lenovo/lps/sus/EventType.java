// Stand-in for the update SDK's event kinds.
package com.lenovo.lps.sus;

public enum EventType {
    SUS_QUERY_RESP,
    SUS_FAIL_NETWORKUNAVAILABLE
}
