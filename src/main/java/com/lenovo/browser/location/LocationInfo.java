package com.lenovo.browser.location;

/**
 * A location fix: coordinates, accuracy and time, and the address parts when they are known.
 */
public class LocationInfo {
    private double latitude;
    private double longitude;
    private double accuracy;
    private long time;
    private String province;
    private String city;
    private String district;

    public LocationInfo(double latitude, double longitude, double accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAccuracy() {
        return accuracy;
    }

    /** The accuracy radius in meters. */
    public double getRadius() {
        return accuracy;
    }

    public long getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityName() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public void setAddress(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    /** "longitude,latitude", as the news requests send it. */
    public String getLocation() {
        return longitude + "," + latitude;
    }

    /** The place as words: province, city and district, those that are known; null if none is. */
    public String getLocationName() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{province, city, district}) {
            if (part != null && part.length() > 0) {
                sb.append(part);
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }
}
