package unnamed;

import android.net.wifi.ScanResult;

/**
 * One scanned network as WifiPointStore saves it, and the quoting that WifiConfiguration wants for
 * an SSID.
 */
public class SsidFormatter {
    public final String ssid;
    public final String bssid;
    public final int networkId;
    public final int rssi;
    private final String capabilities;

    public SsidFormatter(ScanResult result) {
        this(result.SSID, result.BSSID, -1, result.level, result.capabilities);
    }

    public SsidFormatter(String ssid, String bssid, int networkId, int rssi, String capabilities) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.networkId = networkId;
        this.rssi = rssi;
        this.capabilities = capabilities;
    }

    /**
     * 0 open, 1 WEP, 2 PSK, 3 enterprise (EAP), as WifiConfigBuilder numbers them.
     */
    public int getSecurity() {
        if (capabilities == null) {
            return WifiConfigBuilder.SECURITY_NONE;
        }
        if (capabilities.contains("EAP")) {
            return 3;
        }
        if (capabilities.contains("PSK")) {
            return WifiConfigBuilder.SECURITY_PSK;
        }
        if (capabilities.contains("WEP")) {
            return WifiConfigBuilder.SECURITY_WEP;
        }
        return WifiConfigBuilder.SECURITY_NONE;
    }

    /** An SSID in double quotes, as WifiConfiguration.SSID takes it. */
    public static String format(String ssid) {
        return "\"" + ssid + "\"";
    }
}
