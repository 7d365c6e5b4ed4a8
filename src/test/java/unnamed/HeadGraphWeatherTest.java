package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.provider.LeBrowserProvider;
import com.lenovo.browser.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadGraphWeatherTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theHomeScreenGetsTheWeatherOfTheChosenCity() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        // the city the user chose by hand on the weather page, as the presenter keeps it
        new BooleanSetting(DataType.BOOLEAN, "head_graph_weather_manually", false).set(true);
        new BooleanSetting(DataType.STRING, "head_graph_weather_location", "").set("广州");
        final WeatherInfo[] shown = new WeatherInfo[1];
        final PageData[] picture = new PageData[1];
        WeatherPresenter presenter = new HeadGraphWeatherPresenter();
        presenter.attachView(new HomeCallbacks.ListCallback() {
            public void onDataLoaded(PageData data) { picture[0] = data; }
            public void onItemClicked(WeatherInfo item) { shown[0] = item; }
            public void onRefresh() { }
        });
        presenter.loadWeather();
        presenter.loadOperationPicture();
        ServerRule.await(() -> shown[0] != null && picture[0] != null);
        assertEquals("广州", shown[0].getCityName());
        assertEquals("小雨", shown[0].getCondition());
        assertEquals(26, shown[0].getTemperature());
        assertEquals(30, shown[0].getAirQuality());
        assertEquals("http://news.example.com/", picture[0].getOperationLinkUrl());
        assertEquals(1, rule.server.count("/weather/unit/get"));
    }

    @Test
    public void aWeatherPageReportingNoNumberForTheTemperatureIsPassedOver() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        final WeatherInfo[] shown = new WeatherInfo[1];
        HeadGraphWeatherPresenter presenter = new HeadGraphWeatherPresenter();
        presenter.attachView(new HomeCallbacks.ListCallback() {
            public void onDataLoaded(PageData data) { }
            public void onItemClicked(WeatherInfo item) { shown[0] = item; }
            public void onRefresh() { }
        });
        // the weather area opens the weather page, which then reports its weather to the browser
        presenter.onUrlSubmitted("http://weather.example/");
        String report = "{\"city\":\"广州\",\"data\":{\"today\":{\"temp\":\"%s\"},"
                + "\"5day\":{\"weather_list\":[{},{\"weather_day\":\"小雨\"}]},\"point\":[]}}";
        LeJsCallbacker.getInstance().onWebpageEvent(131, String.format(report, "--"));
        assertNull(shown[0]);
        LeJsCallbacker.getInstance().onWebpageEvent(131, String.format(report, "26"));
        assertEquals(26, shown[0].getTemperature());
    }

    @Test
    public void aCityWithoutAirQualityDataStillGetsItsWeather() throws Exception {
        Robolectric.setupContentProvider(LeBrowserProvider.class, "com.lenovo.browser.provider");
        final WeatherInfo[] shown = new WeatherInfo[1];
        HeadGraphWeatherTask task = new HeadGraphWeatherTask(new CityIdResolver(), new HeadGraphWeatherTask.WeatherCallback() {
            public void onWeatherLoaded(WeatherInfo info, boolean fromCache) { shown[0] = info; }
            public void onWeatherFailed(String message, boolean fromCache) { }
        });
        // the weather server's answer for a city that has no air quality data: an empty point array
        String answer = "{\"err_no\":\"0\",\"result\":{\"today\":{\"temp\":\"26\"},"
                + "\"5day\":{\"weather_list\":[{},{\"weather_day\":\"小雨\"}]},\"point\":[]}}";
        assertTrue(task.verifyContent(null, answer, false, true));
        task.onReqeustSuccess(null);
        assertEquals(26, shown[0].getTemperature());
        assertEquals("小雨", shown[0].getCondition());
        assertEquals(-1, shown[0].getAirQuality());
    }
}
