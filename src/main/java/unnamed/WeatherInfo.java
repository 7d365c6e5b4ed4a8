/*
 * Holds one weather reading for the head graph: city, condition text, temperature, air quality and
 * a detail URL set by callers, plus a picture resource and background color derived from the
 * condition. The two resolve methods must run after setCondition, because a switch on a null
 * condition throws NullPointerException. The presenter and the weather task each set every field
 * and then call both. The alias getters at the end return the same values under other names.
 */
package unnamed;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;

public class WeatherInfo {

	private int temperature;
	private int airQuality;
	private String cityName;
	private String condition;
	private String cityUrl;
	/**
	 * Zero until resolvePicture runs, and it has no setter.
	 */
	private int pictureRes;
	/**
	 * Zero until resolveBackgroundColor runs, and then holds a theme color looked up by name.
	 */
	private int backgroundColor;

	public WeatherInfo() {
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	/**
	 * Holds -1 when the source had no air quality data, as both weather parsers set it.
	 */
	public int getAirQuality() {
		return airQuality;
	}

	public void setAirQuality(int airQuality) {
		this.airQuality = airQuality;
	}

	public int getPictureRes() {
		return pictureRes;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public String getCityUrl() {
		return cityUrl;
	}

	public void setCityUrl(String cityUrl) {
		this.cityUrl = cityUrl;
	}

	public void resolvePicture() {
		// Several condition strings share one drawable; for example, all the snow variants map to
		// weather_picture_snow. Any condition not listed falls back to the sun picture, the same
		// as the first case.
		switch (condition) {
		case "晴":
			pictureRes = R.drawable.weather_picture_sun;
			break;
		case "多云":
		case "阴":
			pictureRes = R.drawable.weather_picture_cloud;
			break;
		case "雾":
			pictureRes = R.drawable.weather_picture_fog;
			break;
		case "冰雹":
			pictureRes = R.drawable.weather_picture_hail;
			break;
		case "沙尘暴":
		case "霾":
		case "强沙尘暴":
		case "扬沙":
		case "浮尘":
			pictureRes = R.drawable.weather_picture_haze;
			break;
		case "雷阵雨":
			pictureRes = R.drawable.weather_picture_thundershower;
			break;
		case "雨夹雪":
			pictureRes = R.drawable.weather_picture_rain_and_snow;
			break;
		case "冻雨":
			pictureRes = R.drawable.weather_picture_rain_and_hail;
			break;
		case "阵雪":
		case "小雪":
		case "小到中雪":
		case "中雪":
		case "中到大雪":
		case "大雪":
		case "大到暴雪":
		case "暴雪":
			pictureRes = R.drawable.weather_picture_snow;
			break;
		case "阵雨":
		case "小雨":
		case "小到中雨":
		case "中雨":
		case "中到大雨":
		case "大雨":
		case "大到暴雨":
		case "暴雨":
		case "大暴雨":
		case "特大暴雨":
			pictureRes = R.drawable.weather_picture_rain;
			break;
		default:
			pictureRes = R.drawable.weather_picture_sun;
			break;
		}
	}

	public void resolveBackgroundColor() {
		// Uses the same grouping and the same sun fallback as resolvePicture, so the picture and
		// background stay matched for every condition.
		switch (condition) {
		case "晴":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Sun");
			break;
		case "多云":
		case "阴":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Cloud");
			break;
		case "雾":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Fog");
			break;
		case "冰雹":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Hail");
			break;
		case "沙尘暴":
		case "霾":
		case "强沙尘暴":
		case "扬沙":
		case "浮尘":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Haze");
			break;
		case "雷阵雨":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Thundershower");
			break;
		case "雨夹雪":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_RainAndSnow");
			break;
		case "冻雨":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_RainAndHail");
			break;
		case "阵雪":
		case "小雪":
		case "小到中雪":
		case "中雪":
		case "中到大雪":
		case "大雪":
		case "大到暴雪":
		case "暴雪":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Snow");
			break;
		case "阵雨":
		case "小雨":
		case "小到中雨":
		case "中雨":
		case "中到大雨":
		case "大雨":
		case "大到暴雨":
		case "暴雨":
		case "大暴雨":
		case "特大暴雨":
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Rain");
			break;
		default:
			backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Sun");
			break;
		}
	}

	// The head graph reads the same fields under these names.

	public int getWeatherImageRes() {
		return getPictureRes();
	}

	public String getTitle() {
		return getCityName();
	}

	public String getSubtitle() {
		return getCondition();
	}

	public int getAirQualityIndex() {
		return getAirQuality();
	}

	public String getDetailUrl() {
		return getCityUrl();
	}
}
