/*
 * Declares only StatsCallback, the four reporting hooks for head-graph clicks and for returning
 * from the WiFi screen.
 */
package unnamed;

public class HeadGraphStats {

    public interface StatsCallback {

        public void trackWifiClick();

        public void trackWeatherClick(String weatherUrl);

        public void trackWifiBack(boolean fromHeadGraph, boolean isConnected);

        public void trackOperationClick(String operationUrl);
    }
}
