package com.lenovo.browser.home.right.main;

/**
 * The weather now, as the weather reply gives it; all values are the reply's text.
 */
public class CurrentWeather {
    private String currentTemp;
    private String conditionCode;
    private String summary;
    private String windSpeed;
    private String windScale;
    private String airQuality;
    private String uvIndex;
    private String carWash;

    public CurrentWeather(String currentTemp, String conditionCode, String summary, String windSpeed,
                          String windScale, String airQuality, String uvIndex, String carWash) {
        this.currentTemp = currentTemp;
        this.conditionCode = conditionCode;
        this.summary = summary;
        this.windSpeed = windSpeed;
        this.windScale = windScale;
        this.airQuality = airQuality;
        this.uvIndex = uvIndex;
        this.carWash = carWash;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public String getSummary() {
        return summary;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWindScale() {
        return windScale;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public String getUvIndex() {
        return uvIndex;
    }

    public String getCarWash() {
        return carWash;
    }
}
