package unnamed;

/**
 * How long a cached answer stays good, in milliseconds: on wifi, on a mobile network, and when no
 * network is reached (then the cache is read whatever its age up to this limit).
 */
public class ExpireConfig {

    public final long wifiExpireMs;
    public final long mobileExpireMs;
    public final long offlineExpireMs;

    public ExpireConfig(long wifiExpireMs, long mobileExpireMs, long offlineExpireMs) {
        this.wifiExpireMs = wifiExpireMs;
        this.mobileExpireMs = mobileExpireMs;
        this.offlineExpireMs = offlineExpireMs;
    }

    @Override
    public String toString() {
        return "wifi=" + wifiExpireMs + " mobile=" + mobileExpireMs + " offline=" + offlineExpireMs;
    }
}
