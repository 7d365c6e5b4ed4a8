/*
 * Plain holder pairing one SSID with a list of WifiPoint entries; setPoints stores the given list
 * reference rather than copying it.
 */
package unnamed;

import com.evtatra.wifi.dao.WifiPoint;

import java.util.List;

public class WifiPointGroup {
    private String ssid;
    private List<WifiPoint> points;

    public List<WifiPoint> getPoints() {
        return points;
    }

    public void setPoints(List<WifiPoint> points) {
        this.points = points;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
