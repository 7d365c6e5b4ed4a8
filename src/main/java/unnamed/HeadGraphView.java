/*
 * A ViewGroup that builds and places by hand a home page header: a background picture, temperature
 * digit images with a degree sign, an operation picture, a wifi password button, a no-data image
 * and a clickable spacer, plus three text lines drawn on the canvas. The constructor first fixes
 * sizes and builds the children, then attaches listeners and image callbacks, starts the
 * presenter's loads, and applies the theme. Weather arrives through onItemClicked and operation
 * data through onDataLoaded; each runs its refresh on the UI thread and ends by reapplying the
 * theme. Every position is measured from the view's bottom edge.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.HNativeUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.rewardpoint.cn.com.duiba.credits.CreditActivity;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.usercenter.UserCenterView;
import com.evtatra.wifi.WifiPassword;

import java.util.ArrayList;

import unnamed.ImageLoader.ImageSource;

/*
    通配用于存储 和 显示 的总容器
 */
public class HeadGraphView extends ViewGroup implements
        ThemeAware,
        NewsPanelContract.NewsPanelView,
        StatusBarContract.StatusBarColorView,
        HomeCallbacks.ListCallback
{
    /**
     * Draws the three text lines; in night theme its color also tints the digits and the degree
     * sign.
     */
    private Paint textPaint;

    /**
     * These stay null until weather arrives, and dispatchDraw skips any null line.
     */
    private String line1Text;
    private String line2Text;
    private String line3Text;

    private WeatherInfo weatherData;     // 天气信息，包括各种文字描述和天气图片
    private PageData operationData;    // 运营图片
    /**
     * Created only in initPresenters, after the click handlers exist, so every handler checks it
     * for null.
     */
    private WeatherPresenter presenter;

    private ImageView backgroundImage;   // 背景图片
    /**
     * Replaced on each weather refresh, with one view per sign or digit in left-to-right order.
     */
    private ArrayList<ImageView> temperatureDigits; // 温度数字的显示控件
    private ImageView degreeImage;      // "℃"
    private ImageView operationImage;   // 运营图片
    private WifiAccessView wifiButton; // Wifi 密码按钮，设置中可以开关
    private ImageView noDataImage;      // 无数据提示
    private View spacerView;            // 跳转控件

    /**
     * The picture shown in the operation slot when no operation picture has loaded: the decoded
     * weather picture, or null.
     */
    private Bitmap operationBitmap;
    private Bitmap nightBitmap;

    /**
     * Set true only by a successful operation load and reset when operation data is invalid; it
     * decides custom-theme visibility and which bitmap and filter refreshOperationImage applies.
     */
    private boolean operationImageLoaded = false;

    /**
     * Last color chosen by refreshBackgroundColor; the status bar uses it at ratio 1 when no
     * background picture is set.
     */
    private int backgroundColor;
    /**
     * Starts at -1 so the first setTransformRatio call always applies; status bar colors are
     * defined only at exactly 0 and 1, so this initial value yields 0.
     */
    private float transformRatio = -1;
    private String detailUrl;           // “天气详情” 按钮跳转时读该值
    private String operationUrl;        // 运营图片 的跳转路径
    private boolean wifiPasswordClicked;           // 是否点击了Wifi密码
    private HeadGraphStats.StatsCallback actionCallback;          // 埋点
    private static LeEventCenter.EventObserver networkObserver;
    private static LeEventCenter.EventObserver wifiPasswordObserver;

    // Digits:
    // [<SIGN>] DIGIT [<spacing>] DIGIT
    private int[] digitResIds;   // 存的是 weather_temperature_number_X

    private int line1X; // param X = position in the current view
    // param baseline = "bottom" of the text
    // Baseline is measured from the bottom of the view
    private int line1Baseline;
    private int line2X;
    private int line2Baseline;
    private int line3X;
    private int line3Baseline;

    private int paddingLeft;        // 主要是以左测为定位基准
    private int temperatureHeight;  // 温度数字底边到视图底部的距离

    private int wifiButtonX;
    private int wifiButtonBottomMargin; // Margin from the view bottom to the bottom of the wifi button
    private int noDataImageX;
    private int noDataImageBottomMargin;

    private int spacerWidth;        // 跳转控件的宽度 = 180dp
    private int spacerHeight;
    private int spacerBottomMargin; // gap between spacer and bottom of view

    private int digitWidth;         // Single digit width
    private int digitHeight;        // Single digit height
    private int digitSpacing;       // Gap between digits
    private int temperatureStartX;

    private int paddingTop;
    private int degreeWidth;        // Degree sign
    private int degreeHeight;
    private int degreeBottomMargin; // Margin from the view bottom to the bottom of the degree sign

    private int operationWidth;     // Operation picture width
    private int operationHeight;
    private int operationRightMargin;
    private int operationBottomMargin;  // Margin from the view bottom to the bottom of the operation pic

    /**
     * refreshTheme must come last because it reads textPaint, the child views and the weather
     * state set up by the earlier calls.
     */
    public HeadGraphView(Context context) {
        super(context);
        initResources();
        initViews();
        bindListeners();    // 定义各种callback
        initPresenters();
        refreshTheme();
    }

    /**
     * Every size is converted from dp to pixels once here, so the layout code works only in
     * pixels.
     */
    private void initResources() {
        // 初始化资源, 定义各种大小
        digitResIds = new int[10];
        digitResIds[0] = R.drawable.weather_temperature_number_0;
        digitResIds[1] = R.drawable.weather_temperature_number_1;
        digitResIds[2] = R.drawable.weather_temperature_number_2;
        digitResIds[3] = R.drawable.weather_temperature_number_3;
        digitResIds[4] = R.drawable.weather_temperature_number_4;
        digitResIds[5] = R.drawable.weather_temperature_number_5;
        digitResIds[6] = R.drawable.weather_temperature_number_6;
        digitResIds[7] = R.drawable.weather_temperature_number_7;
        digitResIds[8] = R.drawable.weather_temperature_number_8;
        digitResIds[9] = R.drawable.weather_temperature_number_9;

        // Decoded once; it fills the operation slot in night theme while no operation picture has
        // loaded.
        nightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_graph_view_picture_night_mode);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.dip2px(getContext(), 12));

        temperatureHeight = DensityUtils.dip2px(getContext(), 72);
        paddingLeft = DensityUtils.dip2px(getContext(), 12);

        spacerWidth = DensityUtils.dip2px(getContext(), 180);
        spacerHeight = DensityUtils.dip2px(getContext(), 32);

        paddingTop = DensityUtils.dip2px(getContext(), 12);
        spacerBottomMargin = DensityUtils.dip2px(getContext(), 56);

        operationWidth = DensityUtils.dip2px(getContext(), 114);
        operationHeight = DensityUtils.dip2px(getContext(), 60);
        operationRightMargin = paddingLeft;
        operationBottomMargin = DensityUtils.dip2px(getContext(), 56);

        digitWidth = DensityUtils.dip2px(getContext(), 22);
        digitHeight = DensityUtils.dip2px(getContext(), 32);
        digitSpacing = DensityUtils.dip2px(getContext(), 2);

        degreeWidth = DensityUtils.dip2px(getContext(), 8);
        degreeHeight = DensityUtils.dip2px(getContext(), 8);
        // The degree sign's bottom sits 72 + 22 = 94dp above the view bottom; the digits span 72
        // to 104dp, so the 8dp sign rises to 102dp, near the digits' top.
        degreeBottomMargin = temperatureHeight + DensityUtils.dip2px(getContext(), 22);

        // 12 - 7 = 5dp from the left edge.
        wifiButtonX = paddingLeft - DensityUtils.dip2px(getContext(), 7);
        // 72 + 32 + 8 = 112dp, so the button's bottom sits 8dp above the digits' top at 104dp.
        wifiButtonBottomMargin = temperatureHeight + digitHeight + DensityUtils.dip2px(getContext(), 8);

        noDataImageX = paddingLeft;
        noDataImageBottomMargin = DensityUtils.dip2px(getContext(), 56);
    }

    /**
     * Children are drawn in the order they are added, so the background is lowest and the wifi
     * button is drawn over the rest; the digits are added later by refreshWeatherData and end up
     * above all of these.
     */
    private void initViews() {
        temperatureDigits = new ArrayList<>();

        spacerView = new View(getContext());

        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ScaleType.CENTER_CROP);

        degreeImage = new ImageView(getContext());
        degreeImage.setScaleType(ScaleType.FIT_CENTER);

        operationImage = new ImageView(getContext());
        operationImage.setScaleType(ScaleType.FIT_CENTER);

        wifiButton = new WifiAccessView(getContext());

        noDataImage = new ImageView(getContext());
        noDataImage.setImageResource(R.drawable.weather_no_data);

        // The stored setting decides the starting visibility; wifiPasswordObserver changes it
        // later while the view lives.
        BooleanSetting wifiPasswordSetting = new BooleanSetting(DataType.BOOLEAN, "setting_wifi_password", true);
        wifiButton.setVisibility(wifiPasswordSetting.getBooleanValue() ? VISIBLE : INVISIBLE);

        addView(backgroundImage);
        addView(degreeImage);
        addView(operationImage);
        addView(spacerView);
        addView(noDataImage);
        addView(wifiButton);
    }

    /**
     * The two image callbacks are kept as view tags so refreshOperationData can pass them to
     * ImageLoader.
     */
    private void bindListeners() {
        // 给各种控件绑定监听器
        wifiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiPassword.gotoConnActivity(LeControlCenter.sActivity);
                // Lets the next isTransparentStatusBar call report true, once.
                wifiPasswordClicked = true;

                if (actionCallback != null) {
                    actionCallback.trackWifiClick();
                }
            }
        });

        noDataImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-data image retries the weather load.
                if (presenter != null) {
                    presenter.loadWeather();
                }
            }
        });

        // 点击跳转到 “天气详情”
        spacerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page only when its URL is known, but the click is tracked
                // either way, with a null URL if none.
                if (detailUrl != null && presenter != null) {
                    presenter.openWeatherDetail(detailUrl);
                }

                if (actionCallback != null) {
                    actionCallback.trackWeatherClick(detailUrl);
                }
            }
        });

        // 运营图片的跳转功能
        operationImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // An operation URL outside the reward mall host opens directly. A mall URL
                    // shows the mall view when no user is logged in, flagging it as opened without
                    // login; otherwise CreditActivity opens with the user's token appended and
                    // fixed nav and title colors. With no operation URL, the weather detail URL
                    // opens instead.
                    if (operationUrl != null && !operationUrl.contains("www.duiba.com.cn")) {
                        presenter.openUrl(operationUrl);
                    } else if (operationUrl != null && !LeUserCenterManager.getInstance().isLogined()) {
                        UserCenterView.mallOpenedWithoutLogin = true;
                        LeRewardPointManager.getInstance().showRewardPointMallView();
                    } else if (operationUrl != null) {
                        String token = LeUserCenterManager.getInstance().getUserInfoToken();
                        String url = operationUrl + "&token=" + token;
                        Intent intent = new Intent();
                        intent.setClass(AppContext.sContext, CreditActivity.class);
                        intent.putExtra("navColor", "#0acbc1");
                        intent.putExtra("titleColor", "#ffffff");
                        intent.putExtra("url", url);
                        AppContext.sContext.startActivity(intent);
                    } else if (detailUrl != null) {
                        presenter.openUrl(detailUrl);
                    }
                }

                // Tracking follows the same precedence as opening: an operation URL wins over the
                // detail URL.
                if (actionCallback != null) {
                    if (operationUrl != null) {
                        actionCallback.trackOperationClick(operationUrl);
                    } else if (detailUrl != null) {
                        actionCallback.trackWeatherClick(detailUrl);
                    }
                }
            }
        });

        // On success, the new bitmap feeds the status bar color, which averages the background
        // picture at ratio 1; on failure the previous picture stays, and only its theme visibility
        // is refreshed.
        ImageLoadCallback backgroundCallback = new ImageLoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, ImageSource source) {
                Log.d("HeadGraphLog", "LeHeadGraphView Load BackgroundPicture succeed");
                backgroundImage.setImageBitmap(bitmap);
                StatusBarUtil.applyStatusBarColor(getBackgroundColorForStatusBar());
                refreshBackgroundImage();
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                Log.d("HeadGraphLog", "LeHeadGraphView Load BackgroundPicture failed");
                refreshBackgroundImage();
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
            }
        };

        // 图片加载失败以后可以做个兜底处理
        ImageLoadCallback operationCallback = new ImageLoadCallback() {
            // Marking the picture as loaded keeps refreshOperationImage from swapping in the
            // weather or night bitmap, and makes it visible in custom theme.
            @Override
            public void onLoadSuccess(Bitmap bitmap, ImageSource source) {
                Log.d("HeadGraphLog", "LeHeadGraphView Load OperationPicture succeed");
                operationImageLoaded = true;
                operationBitmap = bitmap;
                operationImage.setImageBitmap(operationBitmap);
                refreshOperationImage();
            }

            // A weather picture fills the slot when one exists (-1 means none); the loaded flag
            // stays false, so night theme will still show nightBitmap instead.
            @Override
            public void onLoadFailed(Drawable drawable) {
                Log.d("HeadGraphLog", "LeHeadGraphView Load OperationPicture failed");
                if (weatherData != null) {
                    int backgroundRes = weatherData.getWeatherImageRes();
                    if (backgroundRes != -1) {
                        operationBitmap = BitmapFactory.decodeResource(getResources(), backgroundRes);
                        operationImage.setImageBitmap(operationBitmap);
                    }
                }
                refreshOperationImage();
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
            }
        };

        // refreshOperationData casts these tags back to ImageLoadCallback, so the tags must hold
        // nothing else.
        backgroundImage.setTag(backgroundCallback);
        operationImage.setTag(operationCallback);

        // A head graph built again replaces the last one's observers, so the event center keeps no
        // old head graph.
        LeEventCenter.getInstance().unregisterObserver(networkObserver, 115);
        LeEventCenter.getInstance().unregisterObserver(wifiPasswordObserver, 400);
        // After a network event, weather and operation data reload 1.5 seconds later, and only
        // when the network is available and a presenter exists.
        networkObserver = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventId, Object param) {
                if (NetworkUtils.isNetworkAvailable() && presenter != null) {
                    TaskScheduler.getInstance().postDelayed(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            presenter.loadWeather();
                            presenter.loadOperationPicture();
                        }
                    }, 1500L);
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(networkObserver, 115);

        wifiPasswordObserver = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventId, Object param) {
                // Any other parameter type leaves the button as it is.
                if (param instanceof Boolean) {
                    boolean passwordEnabled = (Boolean) param;
                    wifiButton.setVisibility(passwordEnabled ? VISIBLE : INVISIBLE);
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(wifiPasswordObserver, 400);
    }

    /**
     * The view is attached before the loads start, so their results can reach onItemClicked and
     * onDataLoaded.
     */
    private void initPresenters() {
        presenter = new HeadGraphWeatherPresenter();
        presenter.attachView(this);
        presenter.loadWeather();
        presenter.loadOperationPicture();
        actionCallback = new HeadGraphStatsReporter();
    }

    /**
     * Order matters: the text color is set before refreshDigitFilters reads it, and the background
     * color before the status bar color, which can fall back to it.
     */
    private void refreshTheme() {
        textPaint.setColor(LeTheme.getColor("HeadGraphView_TextColor"));  // 设置主题字体颜色
        refreshOperationImage();
        refreshBackgroundColor();   // 加载背景的背景颜色
        refreshDigitFilters();  // 数字颜色
        refreshBackgroundImage();   // 背景图片的显示
        StatusBarUtil.applyStatusBarColor(getBackgroundColorForStatusBar()); // 状态栏颜色
    }

    /**
     * Custom theme shows the slot only once an operation picture has loaded; other themes always
     * show it. Night theme dims a loaded picture with the night filter or else shows nightBitmap;
     * other themes clear the filter and, if nothing loaded, put operationBitmap back in place of
     * nightBitmap.
     */
    private void refreshOperationImage() {
        if (LeThemeManager.getInstance().isCustomTheme()) {
            if (operationImageLoaded) {
                operationImage.setVisibility(VISIBLE);
            } else {
                operationImage.setVisibility(INVISIBLE);
            }
        } else {
            operationImage.setVisibility(VISIBLE);
        }

        if (LeThemeManager.getInstance().isNightTheme()) {
            if (operationImageLoaded) {
                operationImage.setColorFilter(ColorFilterUtils.getNightModeFilter());
            } else {
                operationImage.clearColorFilter();
                operationImage.setImageBitmap(nightBitmap);
            }
        } else {
            if (operationImageLoaded) {
                operationImage.clearColorFilter();
            } else {
                operationImage.clearColorFilter();
                operationImage.setImageBitmap(operationBitmap);
            }
        }
    }

    /*
        背景色 -> 状态栏
     */
    private void refreshBackgroundColor() {
        // 切换主题的时候 恢复颜色
        if (LeThemeManager.getInstance().isNightTheme()) {
            backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_NightMode");
        } else if (LeThemeManager.getInstance().isCustomTheme()) {
            // 此处需要透明
            backgroundColor = 0;
        } else if (weatherData != null) {
            backgroundColor = weatherData.getBackgroundColor();
        } else {
            backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Sun");
        }

        // Precedence is night color, then 0 for custom theme (fully transparent ARGB, so the theme
        // shows through), then the weather's own color, then the default sun color.
        setBackgroundColor(backgroundColor);
    }

    /*
        自定义主题和夜间主题下隐藏背景图片
     */
    private void refreshBackgroundImage() {
        // The picture is only hidden, not cleared, so switching back to a normal theme shows it
        // again.
        if (LeThemeManager.getInstance().isCustomTheme() || LeThemeManager.getInstance().isNightTheme()) {
            backgroundImage.setVisibility(INVISIBLE);
        } else {
            backgroundImage.setVisibility(VISIBLE);
        }
    }

    /*
        温度数字和度数符号的颜色
     */
    private void refreshDigitFilters() {
        // SRC_ATOP keeps each image's shape and replaces its color with the text color; only digit
        // views that exist at call time are tinted, which is why refreshWeatherData calls
        // refreshTheme after it builds new ones.
        if (LeThemeManager.getInstance().isNightTheme()) {
            for (ImageView digit : temperatureDigits) {
                digit.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_ATOP));
            }
            degreeImage.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(), PorterDuff.Mode.SRC_ATOP));
        } else {
            for (ImageView digit : temperatureDigits) {
                digit.clearColorFilter();
            }
            degreeImage.clearColorFilter();
        }
    }

    /*
        刷新天气页面 (TemperatureDigits, DegreeImage)
     */
    @UiThread
    private void refreshWeatherData() {
        // 清空原来的 TemperatureDigits
        if (temperatureDigits != null) {
            // The old digit views must leave the view tree before the list is replaced, or they
            // would stay on screen.
            for (ImageView digit : temperatureDigits) {
                removeView(digit);
            }
        }

        temperatureDigits = new ArrayList<>();

        if (weatherData != null) {
            // Each character maps to one view: '-' gets the sign image, '0' to '9' index
            // digitResIds, and anything else is skipped; -3 gives a sign and a 3, 23 gives a 2 and
            // a 3.
            String tmp = String.valueOf(weatherData.getTemperature()); // 温度

            // 更新数字 和 “ - ”
            for (int i = 0; i < tmp.length(); i++) {
                char ch = tmp.charAt(i);
                if (ch == '-') {
                    ImageView digit = new ImageView(getContext());
                    digit.setScaleType(ScaleType.CENTER_INSIDE);
                    digit.setImageResource(R.drawable.weather_temperature_sign);
                    temperatureDigits.add(digit);
                } else if ('0' <= ch && ch <= '9') {
                    ImageView digit = new ImageView(getContext());
                    digit.setScaleType(ScaleType.FIT_CENTER);
                    digit.setImageResource(digitResIds[ch - '0']);
                    temperatureDigits.add(digit);
                }
            }

            // Added after the fixed children, so the digits are drawn above them.
            for (ImageView digit : temperatureDigits) {
                addView(digit);
            }

            // 未加载运营图片时显示天气图片
            int backgroundRes = weatherData.getWeatherImageRes();
            // The weather picture fills the operation slot only while no operation picture has
            // loaded; keeping it in operationBitmap lets refreshOperationImage restore it after
            // night theme.
            if (backgroundRes != -1 && !operationImageLoaded) {
                operationBitmap = BitmapFactory.decodeResource(getResources(), backgroundRes);
                operationImage.setImageResource(backgroundRes);
            }

            // 不管怎样，都要覆盖degree
            degreeImage.setImageResource(R.drawable.weather_temperature_degree);

            // measureTexts reads all three strings, so they are set before it runs.
            line1Text = weatherData.getTitle();
            line2Text = weatherData.getSubtitle();
            line3Text = formatAirQuality(weatherData.getAirQualityIndex());

            measureTexts();

            // Reapplies the night tint to the new digit views and the weather's background color.
            refreshTheme();
        }
    }

    @UiThread
    private void refreshOperationData() {
        // The operation picture loads only for valid data with a non-empty image URL; otherwise
        // the slot and the loaded flag are cleared, and the weather picture is restored when there
        // is one.
        if (operationData != null && isOperationValid(operationData) && !operationData.getOperationImageUrl().isEmpty()) {
            Log.d("HeadGraphLog", "LeHeadGraphView Load OperationPicture " + operationData.getOperationImageUrl());
            operationUrl = operationData.getOperationLinkUrl();   // 运营图片的跳转路径
            // The load finishes later through this callback, not within this method.
            ImageLoadCallback callback = (ImageLoadCallback) operationImage.getTag();
            ImageLoader
                    .with(getContext())
                    .load(operationData.getOperationImageUrl())       // 加载运营位图片
                    .into(callback);
        } else {
            operationImage.setImageBitmap(null);
            operationBitmap = null;
            operationImageLoaded = false;
            if (weatherData != null) {
                int backgroundRes = weatherData.getWeatherImageRes();
                if (backgroundRes != -1) {
                    operationBitmap = BitmapFactory.decodeResource(getResources(), backgroundRes);
                    operationImage.setImageResource(backgroundRes);
                }

            }
        }

        // The background uses the same validity check but loads independently; clearing it makes
        // the status bar fall back to backgroundColor.
        if (operationData != null && isOperationValid(operationData) && !operationData.getBackgroundImageUrl().isEmpty()) {
            Log.d("HeadGraphLog", "LeHeadGraphView Load BackgroundPicture "+ operationData.getBackgroundImageUrl());
            ImageLoadCallback callback = (ImageLoadCallback) backgroundImage.getTag();
            ImageLoader
                    .with(getContext())
                    .load(operationData.getBackgroundImageUrl())   // 加载背景图片
                    .into(callback);
        } else {
            backgroundImage.setImageBitmap(null);
        }

        refreshTheme();
    }

    /**
     * Bands are inclusive at their upper limit: 50 gives "50优", 51 gives "51良", 120 gives
     * "120轻度污染", and any negative index gives "N/A".
     */
    private String formatAirQuality(int index) {
        if (index >= 0) {
            return index <= 50 ? String.valueOf(index) + "优"
                    : index <= 100 ? String.valueOf(index) + "良"
                    : index <= 150 ? String.valueOf(index) + "轻度污染"
                    : index <= 200 ? String.valueOf(index) + "中度污染"
                    : index <= 300 ? String.valueOf(index) + "重度污染"
                    : String.valueOf(index) + "严重污染";
        } else {
            return "N/A";
        }
    }

    /**
     * For "23": digitsWidth = 12 + 2 * 22 = 56dp, and temperatureStartX = 56 + 1 * 2 + 5 = 63dp,
     * which is 5dp past the second digit's right edge at 58dp; line1X = 63 + 8 + 10 = 81dp. All
     * values are distances from the bottom or left, in pixels.
     */
    private void measureTexts() {
        int numDigits = temperatureDigits.size();
        Rect bounds = new Rect();

        int digitsWidth = paddingLeft + digitWidth * numDigits;
        temperatureStartX = digitsWidth + (numDigits - 1) * digitSpacing + DensityUtils.dip2px(getContext(), 5);

        textPaint.getTextBounds(line1Text, 0, line1Text.length(), bounds);
        line1X = temperatureStartX + degreeWidth + DensityUtils.dip2px(getContext(), 10);            // 设置x座标 = degree做图段 + gap 10
        // bounds.top is negative, the ascent, so the baseline lies that much below the digits' top
        // at 104dp, lining the text's top up with the digits' top.
        line1Baseline = temperatureHeight + digitHeight + bounds.top;

        textPaint.getTextBounds(line2Text, 0, line2Text.length(), bounds);
        line2X = line1X;
        // bounds.bottom is the descent, so the text's lowest ink rests on the digits' bottom edge
        // at 72dp.
        line2Baseline = temperatureHeight + bounds.bottom;

        int line2Width = bounds.width();

        textPaint.getTextBounds(line3Text, 0, line3Text.length(), bounds);
        line3X = line2X + line2Width + DensityUtils.dip2px(getContext(), 4);
        line3Baseline = temperatureHeight + bounds.bottom;
    }

    /**
     * releaseTime is in seconds, hence the factor of 1000 against currentTimeMillis; data is valid
     * only when both URLs are non-null and the release time has passed.
     */
    private boolean isOperationValid(PageData operationData) {
        if (operationData != null &&
                operationData.getBackgroundImageUrl() != null &&
                operationData.getOperationImageUrl() != null) {
            if (1000L * operationData.getReleaseTime() <= System.currentTimeMillis()) {
                return true;
            }
            Log.d("HeadGraphLog", "LeHeadGraphView 运营图片 releaseTime 未达到");
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Spacer
        {
            int x = paddingTop;
            int y = height - spacerHeight - spacerBottomMargin;
            DensityUtils.layoutAt(spacerView, x, y);
        }

        // Background
        {
            int x = 0;
            // The background can be measured taller than the view, giving a negative y: its bottom
            // stays flush with the view's bottom and its top extends above.
            int y = getMeasuredHeight() - backgroundImage.getMeasuredHeight();
            DensityUtils.layoutAt(backgroundImage, x, y);
        }

        // Temperature numbers 温度字符串 Eg"23" / "-3"
        for (int i = 0; i < temperatureDigits.size(); i++) {
            // Digit i starts at 12 + i * 24dp: for "-3" the sign sits at 12dp and the 3 at 36dp.
            int x = paddingLeft + i * (digitWidth + digitSpacing);      // 不同的数字依次右移
            int y = height - digitHeight - temperatureHeight;
            DensityUtils.layoutAt(temperatureDigits.get(i), x, y);
        }

        // "摄氏度" ℃
        {
            int x = temperatureStartX;
            int y = height - degreeHeight - degreeBottomMargin;
            DensityUtils.layoutAt(degreeImage, x, y);
        }

        // Operation image UI 运营位图片的展示
        {
            // Right-aligned with a 12dp margin, with its bottom 56dp above the view bottom.
            int x = width - operationWidth - operationRightMargin;
            int y = height - operationHeight - operationBottomMargin;
            DensityUtils.layoutAt(operationImage, x, y);
        }

        // WiFi 按钮
        {
            int x = wifiButtonX;
            // Uses the natural height measured with UNSPECIFIED in onMeasure.
            int y = height - wifiButtonBottomMargin - wifiButton.getMeasuredHeight();
            DensityUtils.layoutAt(wifiButton, x, y);
        }

        // “无数据” 的控件位置
        {
            int x = noDataImageX;
            int y = height - noDataImageBottomMargin - noDataImage.getMeasuredHeight();
            DensityUtils.layoutAt(noDataImage, x, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super only sets this view's own measured size; ViewGroup does not measure children by
        // default, so each one is measured explicitly below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Spacer view
        DensityUtils.measureExactly(spacerView, spacerWidth, spacerHeight);

        // Background
        DensityUtils.measureExactly(backgroundImage, width, Math.max(height, HomePagerView.contentTopOffset));

        // Temperature digits 数字 Eg"23" / "-3"
        for (ImageView digit : temperatureDigits) {
            // Each digit gets the same fixed 22 by 32dp box, which onLayout's spacing assumes.
            DensityUtils.measureExactly(digit, digitWidth, digitHeight);
        }

        // “摄氏度” 圆圈
        DensityUtils.measureExactly(degreeImage, degreeWidth, degreeHeight);

        // Operation image 运营位图片的展示
        DensityUtils.measureExactly(operationImage, operationWidth, operationHeight);

        // “WiFi密码”（主要是意义在于获取 两个控件的 MeasuredHeight）
        wifiButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // “无数据” 的展示
        noDataImage.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void onThemeChanged() {
        refreshTheme();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the text lines land on top of them.
        super.dispatchDraw(canvas);

        int height = getMeasuredHeight();

        if (line1Text != null) {
            // height - baseline turns the bottom-relative distance into a canvas y.
            canvas.drawText(line1Text, line1X, height - line1Baseline, textPaint);
        }

        if (line2Text != null) {
            canvas.drawText(line2Text, line2X, height - line2Baseline, textPaint);
        }

        if (line3Text != null) {
            canvas.drawText(line3Text, line3X, height - line3Baseline, textPaint);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTransformRatio(float ratio) {
        // The exact comparison skips repeat values; the status bar is recolored only at exactly 0
        // or 1, the two ratios that getBackgroundColorForStatusBar maps to a color.
        if (transformRatio != ratio) {
            transformRatio = ratio;
            HNativeUtils.applyTransformRatio(this, ratio);
            if (ratio == 0.0F || ratio == 1.0F) {
                StatusBarUtil.applyStatusBarColor(getBackgroundColorForStatusBar());
            }
        }
    }

    @Override
    public void setHeight(int height) {
        LayoutParams lp = this.getLayoutParams();

        // Without layout params, before the view is attached, the call does nothing.
        if (lp != null) {
            lp.height = height;
            this.setLayoutParams(lp);
        }
    }

    @Override
    public void onItemClicked(WeatherInfo info) {
        // detailUrl is taken on the caller's thread; the view work then runs directly on the main
        // thread or is posted there.
        weatherData = info;
        detailUrl = weatherData.getDetailUrl();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            refreshWeatherData();
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    refreshWeatherData();
                }
            });
        }
    }

    @Override
    public void onDataLoaded(PageData info) {
        operationData = info;
        // Same thread hop as onItemClicked.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            refreshOperationData();
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    refreshOperationData();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Off the main thread it re-posts itself, and the posted call then takes the first branch.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            noDataImage.setVisibility(INVISIBLE);
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    onRefresh();
                }
            });
        }
    }

    @Override
    public int getBackgroundColorForStatusBar() {
        // At ratio 1 it returns the average color of the background bitmap, or backgroundColor if
        // no picture is set; the cast holds because the picture is only ever set with
        // setImageBitmap. At ratio 0 it returns the theme's color. Any other ratio, or a drawable
        // without a bitmap, gives 0.
        if (transformRatio == 1.0F) {
            if (backgroundImage.getDrawable() == null) {
                return backgroundColor;
            } else {
                BitmapDrawable drawable = (BitmapDrawable) backgroundImage.getDrawable();
                if (drawable.getBitmap() != null) {
                    return LeBitmapUtil.getAvgColor(drawable.getBitmap());
                }
            }
        } else if (transformRatio == 0.0F){
            if (LeThemeManager.getInstance().isCustomTheme()) {
                return LeThemeManager.getInstance().getCurrentBgAvgColor();
            } else {
                return LeTheme.getColor("NavigationPanelView_BackgroundColor");
            }
        }
        return 0;
    }

    /** Whether the wifi password button is shown (the setting can turn it off). */
    @Override
    public boolean isWifiSolid() {
        return wifiButton != null && wifiButton.getVisibility() == VISIBLE;
    }

    /** Loads the weather and the operation picture again, as after a network change. */
    @Override
    public void refresh() {
        if (presenter != null) {
            presenter.loadWeather();
            presenter.loadOperationPicture();
        }
    }

    @Override
    public void onStatusBarUpdate() {
        // Only the weather reloads here; the operation picture stays.
        if (presenter != null) {
            presenter.loadWeather();
        }
    }

    @Override
    public boolean isTransparentStatusBar() {
        // Read and clear: true once after a wifi button click, then false until the next click.
        boolean transparent = wifiPasswordClicked;
        wifiPasswordClicked = false;
        return transparent;
    }
}
