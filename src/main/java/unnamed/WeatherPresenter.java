package unnamed;

/**
 * What the head graph view asks of its presenter (HeadGraphWeatherPresenter): weather, the
 * operation picture, and opening their links.
 */
public interface WeatherPresenter {
    void attachView(HomeCallbacks.ListCallback view);

    void loadWeather();

    void loadOperationPicture();

    void openUrl(String url);

    void openWeatherDetail(String url);
}
