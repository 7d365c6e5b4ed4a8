/*
 * Folds platform Wi-Fi connection events into int bit sets: one set for NetworkInfo.DetailedState
 * and another for SupplicantState. Callers pass in the previous flags and store what is returned.
 * An event that starts a connection replaces the set, while later stages OR in their bit, so
 * containsAll can check which stages were passed through. isHandshakeInProgress classifies a
 * single supplicant state without using flags.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.os.Build;

/**
 * WiFi状态标志位映射器
 * 将WiFi的DetailedState与STATE整合到IntBitMap中
 */
public class WifiStateMapper {
    /**
     * Each constant is a separate bit, so the values can be combined with | and tested with &.
     */
    public static class DetailedStateFlags {
        public static int IDLE = 1 << 0;
        public static int SCANNING = 1 << 1;
        public static int CONNECTING = 1 << 2;
        public static int AUTHENTICATING = 1 << 3;
        public static int OBTAINING_IP = 1 << 4;
        public static int CONNECTED = 1 << 5;
        public static int SUSPENDED = 1 << 6;
        public static int DISCONNECTED = 1 << 7;
    }

    public static class SupplicantStateFlags {
        public static int ASSOCIATING = 1 << 0;
        public static int ASSOCIATED = 1 << 1;
        public static int FOUR_WAY_HANDSHAKE = 1 << 2;
        public static int GROUP_HANDSHAKE = 1 << 3;
        public static int COMPLETED = 1 << 4;
        public static int DISCONNECTED = 1 << 5;
    }

    /**
     * States with no branch here return the flags unchanged. Example: from 0, CONNECTING gives 4,
     * AUTHENTICATING gives 12, OBTAINING_IPADDR gives 28 and CONNECTED gives 60.
     */
    public static int applyDetailedState(int flags, NetworkInfo.DetailedState state) {
        if (state == NetworkInfo.DetailedState.CONNECTING) {
            // a new connection attempt starts from a clean set of flags
            flags = DetailedStateFlags.CONNECTING;
            flags &= ~DetailedStateFlags.CONNECTED;
            flags &= ~DetailedStateFlags.DISCONNECTED;
        } else if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
            flags |= DetailedStateFlags.AUTHENTICATING;
        } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            flags |= DetailedStateFlags.OBTAINING_IP;
        } else if (state == NetworkInfo.DetailedState.CONNECTED) {
            flags |= DetailedStateFlags.CONNECTED;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
            flags |= DetailedStateFlags.DISCONNECTED;
        }
        return flags;
    }

    /**
     * ASSOCIATING and ASSOCIATED replace the value outright, so ASSOCIATED drops the ASSOCIATING
     * bit. Example: ASSOCIATING gives 1, ASSOCIATED gives 2, FOUR_WAY_HANDSHAKE gives 6,
     * GROUP_HANDSHAKE gives 14 and COMPLETED gives 30.
     */
    public static int applySupplicantState(Integer flags, SupplicantState dotstate) {
        int value = flags;
        if (dotstate == SupplicantState.ASSOCIATING) {
            value = SupplicantStateFlags.ASSOCIATING;
        } else if (dotstate == SupplicantState.ASSOCIATED) {
            value = SupplicantStateFlags.ASSOCIATED;
        } else if (dotstate == SupplicantState.FOUR_WAY_HANDSHAKE) {
            value |= SupplicantStateFlags.FOUR_WAY_HANDSHAKE;
        } else if (dotstate == SupplicantState.GROUP_HANDSHAKE) {
            value |= SupplicantStateFlags.GROUP_HANDSHAKE;
        } else if (dotstate == SupplicantState.COMPLETED) {
            value |= SupplicantStateFlags.COMPLETED;
        } else if (dotstate == SupplicantState.DISCONNECTED) {
            value |= SupplicantStateFlags.DISCONNECTED;
        }
        return value;
    }

    /**
     * 是否存在标志位
     */
    public static boolean isFlagSet(int flags, int flag) {
        // When flag has several bits, every one must be set. A flag of 0 always returns true.
        return (flags & flag) == flag;
    }

    /**
     * 是否包含全部标志位
     */
    public static boolean containsAll(int flags, int flagsToCheck) {
        return (flags & flagsToCheck) == flagsToCheck;
    }

    /**
     * 判断握手是否在过程中
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isHandshakeInProgress(SupplicantState state) {
        // A null state throws a NullPointerException at the switch, and any constant not listed
        // throws IllegalArgumentException.
        switch (state) {
            case AUTHENTICATING:
            case ASSOCIATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                return true;
            case COMPLETED:
            case DISCONNECTED:
            case INTERFACE_DISABLED:
            case INACTIVE:
            case SCANNING:
            case DORMANT:
            case UNINITIALIZED:
            case INVALID:
                return false;
            default:
                throw new IllegalArgumentException("Unknown supplicant state");
        }
    }
}
