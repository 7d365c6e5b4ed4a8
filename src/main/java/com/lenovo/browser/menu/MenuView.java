/*
 * Shows the browser's full-screen popup menu: a paged grid of option items, a user header with
 * avatar and login hint, an ad image, a divider and a close button, all sized in onMeasure and
 * placed by hand in onLayout. The constructor creates only the fixed child views; the option items
 * exist after buildMenu, and both icon methods return early until then, so buildMenu must run
 * before applyTheme or refresh changes any item. Item clicks go to a MenuItemClickListener, which
 * is a LeMenuBridger unless setListener supplied one, while avatar, close and ad clicks are
 * handled here. Ads flow requestAd → showAd (moved onto the UI thread) → loadAdImage →
 * showAdBitmap, with the loaded bitmap cached in adBitmap.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePaths;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.login.UserInfo2;
import com.lenovo.browser.pickimage.BlurUtil;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.io.File;

import unnamed.BooleanSetting;
import unnamed.BaseFrameView;
import unnamed.GalleryView;
import unnamed.ImageLoader;
import unnamed.NavAdInfo;
import unnamed.TintStateDrawable;
import unnamed.ViewUtils;
import unnamed.BitmapTransformation;
import unnamed.ImageTarget;

/**
 * Frame view that owns the menu's children, dispatches their clicks and D-pad focus moves, and
 * closes the menu when the user taps outside its active areas.
 */
public class MenuView extends BaseFrameView implements View.OnClickListener, GalleryView.GalleryListener {

    private static Drawable menuBackground;

    /**
     * The ITEM_ values become the view ids of the grid items in createMenuItem, so onClick hands
     * them to the listener and findItemById searches by them; values 8 and 10 are given to no item
     * here.
     */
    public static final int ITEM_ADD_BOOKMARK = 0;
    public static final int ITEM_BOOKMARK = 1;
    public static final int ITEM_HISTORY = 2;
    public static final int ITEM_SETTINGS = 3;
    public static final int ITEM_DOWNLOAD = 4;
    public static final int ITEM_IMAGE_MODE = 5;
    public static final int ITEM_REFRESH = 6;
    public static final int ITEM_EXIT = 7;
    public static final int ITEM_FULLSCREEN = 9;
    public static final int ITEM_PRIVATE = 11;
    public static final int ITEM_NIGHT_MODE = 12;
    public static final int ITEM_SAVE_WEB = 13;
    /**
     * avatar view
     */
    public static final int ID_AVATAR = 18;
    /**
     * close menu view
     */
    public static final int ID_CLOSE = 19;
    /**
     * top image advertisement
     */
    public static final int ID_AD = 20;

    /**
     * Passed to createStateDrawable to mean "no drawable for this state"; it equals the -1 that
     * method tests for.
     */
    public static final int NO_VALUE = -1;
    public static final int NO_VALUE_TWO = -2;
    public static final int NO_VALUE_THREE = -3;
    public static final int NO_VALUE_FOUR = -4;

    private static final int UNSET = -1;

    private static final int BUTTON_SIZE = 44;
    /**
     * margin left for avatar
     */
    private static final int MARGIN_LEFT = 20;
    /**
     * height of hint text
     */
    private static final int TEXT_MARGIN = 18;
    /**
     * width of hint text
     */
    private static final int TEXT_WIDTH = 80;

    /**
     * pager for options
     */
    private MenuPager pager;
    /**
     * user info views
     */
    private MessageAvatarView userHeader;
    /**
     * Shows the login prompt when logged out and the user's nickname when logged in, as set by
     * refreshUserInfo.
     */
    private TextView loginHint;

    private ImageView adImage;
    /**
     * Last loaded ad image after scaling; while non-null, requestAd redisplays it instead of
     * loading a new ad.
     */
    private Bitmap adBitmap;
    private ImageView divider;
    private ImageView closeButton;

    private MenuItemView addBookmarkItem;
    private MenuItemView bookmarkItem;
    private MenuItemView historyItem;
    private MenuItemView settingsItem;
    private MenuItemView downloadItem;
    private MenuItemView imageModeItem;
    private MenuItemView refreshItem;
    private MenuItemView exitItem;
    private MenuItemView fullscreenItem;
    private MenuItemView privateItem;
    private MenuItemView nightItem;
    private MenuItemView saveWebItem;

    /**
     * Pixel sizes computed once in initDimensions and read by onMeasure and onLayout; they are not
     * recomputed on configuration changes.
     */
    private int avatarSize;
    private int marginLeft;
    private int loginHintHeight;
    private int loginHintWidth;
    private int adImageWidth;
    private int adImageHeight;
    private int closeButtonSize;
    private int dividerHeight;
    private int bottomHeight;

    /**
     * Ad data, assigned only on the UI thread by showAd; onClick opens its link only when this is
     * non-null and the link is non-empty.
     */
    private NavAdInfo adInfo;

    /**
     * Stays null until setListener is called or the first item click, which then creates a
     * LeMenuBridger.
     */
    private MenuItemClickListener listener;

    /**
     * Persisted boolean under "setting_is_show_tag", default false; while it is false the settings
     * item is built with its tag marker shown.
     */
    public BooleanSetting showTagSetting;

    /**
     * item has been built
     */
    private boolean menuBuilt = false;
    /**
     * user has logined
     */
    private boolean loggedIn = false;

    public MenuView(Context context) {
        super(context);
        this.setTag("menu");

        // Dimensions and the tag setting must exist before views are built, and applyThemeColors
        // and onThemeChanged need the child views, so this order matters; onThemeChanged's item
        // icons are skipped here because buildMenu has not run yet.
        initDimensions();
        initViews();
        setClickable(true);
        applyThemeColors();
        onThemeChanged();
    }

    private void initDimensions() {
        // Created here so that it exists before buildMenu's createMenuItem reads it through
        // isTagShown.
        showTagSetting = new BooleanSetting(DataType.BOOLEAN, "setting_is_show_tag", false);

        Resources resources = getResources();
        avatarSize = resources.getDimensionPixelOffset(R.dimen.menu_avatar_szie);
        marginLeft = ViewUtils.dip2px(getContext(), MARGIN_LEFT);
        loginHintWidth = ViewUtils.dip2px(getContext(), TEXT_WIDTH);
        loginHintHeight = ViewUtils.dip2px(getContext(), TEXT_MARGIN);
        adImageWidth = resources.getDimensionPixelOffset(R.dimen.menu_ad_image_width);
        adImageHeight = resources.getDimensionPixelOffset(R.dimen.menu_ad_image_height);
        closeButtonSize = resources.getDimensionPixelOffset(R.dimen.menu_close_button_size);
        dividerHeight = resources.getDimensionPixelOffset(R.dimen.menu_divider_height);
        bottomHeight = resources.getDimensionPixelOffset(R.dimen.menu_bottom_height);
    }

    private void initViews() {
        Context context = getContext();

        // The pager is added first, so the header, ad, divider and close button, added later, draw
        // above it where they overlap.
        pager = new MenuPager(context);
        pager.setGalleryListener(this);
        addView(pager);

        userHeader = new MessageAvatarView(context);
        // Each clickable child gets a fixed id and this view as listener, so onClick can tell
        // avatar, ad and close clicks apart by id alone.
        userHeader.getAvatarView().setImageResource(R.drawable.default_head_img);
        userHeader.getAvatarView().setId(ID_AVATAR);
        userHeader.getAvatarView().setOnClickListener(this);
        addView(userHeader);

        loginHint = new TextView(context);
        loginHint.setTextSize(12f);
        loginHint.setText(R.string.user_login_hint);
        loginHint.setTextColor(getResources().getColor(R.color.menu_login_text_color));
        addView(loginHint);

        // Starts empty; showAdBitmap fills it once an ad image has been loaded.
        adImage = new ImageView(context);
        adImage.setId(ID_AD);
        adImage.setOnClickListener(this);
        addView(adImage);

        divider = new ImageView(context);
        divider.setBackgroundColor(getResources().getColor(R.color.menu_divider_color));
        addView(divider);

        closeButton = new ImageView(context);
        closeButton.setId(ID_CLOSE);
        closeButton.setOnClickListener(this);
        closeButton.setImageResource(R.drawable.menu_close_button);
        addView(closeButton);
    }

    /**
     * Decodes the resource into a new bitmap on every call, so each theme application decodes all
     * icon images again.
     */
    private Drawable loadDrawable(int id) {
        Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), id));
        return d;
    }

    /**
     * Any argument equal to -1 leaves that state without a drawable; for example (menu_bookmark,
     * -1, -1, -1) gives an icon with only a normal image.
     */
    private TintStateDrawable createStateDrawable(int normal, int selected, int pressed, int disabled) {
        TintStateDrawable d = new TintStateDrawable();
        if (normal != -1) {
            d.setNormalDrawable(loadDrawable(normal));
        }
        if (selected != -1) {
            d.setSelectedDrawable(loadDrawable(selected));
        }
        if (pressed != -1) {
            d.setPressedDrawable(loadDrawable(pressed));
        }
        if (disabled != -1) {
            d.setDisabledDrawable(loadDrawable(disabled));
        }
        return d;
    }

    /**
     * Builds the single page of items once; later calls return at once because of menuBuilt. Items
     * are created without icons, so applyTheme (or refresh) must follow before they show any
     * image.
     */
    public void buildMenu() {
        if (menuBuilt) {
            return;
        }
        menuBuilt = true;

        Context context = getContext();
        // Items fill this grid in the order they are added below, which sets their on-screen
        // order.
        MenuGridLayout layout = new MenuGridLayout(context);
        layout.setTag("menu_page_one");

        // first page
        imageModeItem = createMenuItem(layout, ITEM_IMAGE_MODE, R.string.menu_image_off, null, "menu_item_image");
        privateItem = createMenuItem(layout, ITEM_PRIVATE, R.string.menu_record_off, null, "menu_item_private");
        nightItem = createMenuItem(layout, ITEM_NIGHT_MODE, R.string.menu_day, null, "menu_item_night");
        fullscreenItem = createMenuItem(layout, ITEM_FULLSCREEN, R.string.menu_fullscreen, null, "menu_item_fullscreen");

        bookmarkItem = createMenuItem(layout, ITEM_BOOKMARK, R.string.bookmark, null,"menu_item_bookmark");
        downloadItem = createMenuItem(layout, ITEM_DOWNLOAD, R.string.download, null, "menu_item_download");
        historyItem = createMenuItem(layout, ITEM_HISTORY, R.string.history, null, "menu_item_history ");
        settingsItem = createMenuItem(layout, ITEM_SETTINGS, R.string.settings, null, "menu_item_setting");

        addBookmarkItem = createMenuItem(layout, ITEM_ADD_BOOKMARK, R.string.add_bookmark, null, "menu_item_add_bookmark");
        // On API levels below 14 the save-web item is never created and saveWebItem stays null,
        // which is why both icon methods repeat this same check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            saveWebItem = createMenuItem(layout, ITEM_SAVE_WEB, R.string.menu_save_web, null, "menu_item_save_web");
        }
        refreshItem = createMenuItem(layout, ITEM_REFRESH, R.string.common_refresh, null, "menu_item_refresh");
        exitItem = createMenuItem(layout, ITEM_EXIT, R.string.common_exit, null, "menu_item_quit");

        // The pager ends up with exactly one page, so findItemById's outer loop runs once after
        // this.
        pager.addView(layout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result =  true;
        // Only the finger-up event is filtered; down and move events always go to the default
        // handling so press feedback still works.
        if(event.getAction() == MotionEvent.ACTION_UP){
            int x = (int)event.getX();
            int y = (int)event.getY();

            // Child bounds are in this view's coordinates, the same space as the event's x and y,
            // so a plain containment test works.
            Rect mUserHeaderRect = new Rect(userHeader.getLeft(),userHeader.getTop(),userHeader.getRight(),userHeader.getBottom());
            Rect mPagerRect = new Rect(pager.getLeft(),pager.getTop(),pager.getRight(),pager.getBottom());
            Rect mCloseButtonRect = new Rect(closeButton.getLeft(),closeButton.getTop(),closeButton.getRight(),closeButton.getBottom());
            Rect mAdImageRect = new Rect(adImage.getLeft(),adImage.getTop(),adImage.getRight(),adImage.getBottom());

            if (mUserHeaderRect.contains(x, y) ||
                    mPagerRect.contains(x, y) ||
                    mCloseButtonRect.contains(x, y) ||
                    mAdImageRect.contains(x, y)) {
                // 只允许以上四个区域得到事件
                result = super.onTouchEvent(event);
            }else{
                // 非以上四个区域关闭弹出菜单
                LeControlCenter.getInstance().getControlView().hideMenu();
            }
        }else{
            // Returning true for every up event, including taps outside the four areas, keeps the
            // touch from passing to views behind the menu.
            result = super.onTouchEvent(event);
        }
        return result;
    }

    public MenuItemView findItemById (int id) {
        // Scans every page and every child in turn; the casts rely on the pager holding only
        // MenuGridLayout pages and those holding only MenuItemView items.
        for (int i = 0; i < pager.getChildCount(); i++) {
            MenuGridLayout layout = (MenuGridLayout) pager.getChildAt(i);
            for (int j = 0; j < layout.getChildCount(); j++) {
                MenuItemView item = (MenuItemView) layout.getChildAt(j);
                if (item.getId() == id) {
                    return item;
                }
            }
        }
        // Also reached before buildMenu, when the pager has no pages, so callers get null for
        // every id.
        return null;
    }

    private MenuItemView createMenuItem(MenuGridLayout layout, int id, int textResId, Drawable stateDrawable, String tag) {
        MenuItemView item = new MenuItemView(getContext());
        item.setId(id);
        // The settings item carries the tag marker only while showTagSetting is still false.
        if (id == ITEM_SETTINGS && !isTagShown()){
            item.setIsShowTag(true);
        }
        item.setText(textResId);
        // Every call in buildMenu passes null here, so the icons come only from applyLightIcons or
        // applyNightIcons.
        if (stateDrawable != null) {
            item.setStateIconDrawable(stateDrawable);
        }
        item.setOnClickListener(this);
        item.setTag(tag);
        layout.addView(item);
        return item;

    }
    public boolean isTagShown(){
        return showTagSetting.getValue();
    }

    /**
     * update user info
     */
    public void refreshUserInfo() {
        // Logged out: the flag, avatar and hint all go back to their defaults. Logged in: the
        // nickname replaces the hint and the avatar is updated in two stages.
        if (!LeUserCenterManager.getInstance().isLogined()) {
            loggedIn = false;

            // show default icon
            userHeader.getAvatarView().setImageResource(R.drawable.default_head_img);
            loginHint.setText(R.string.user_login_hint);
        } else {
            loggedIn = true;

            // show user info
            final UserInfo2 userInfo = LeUserCenterManager.getInstance().getUserInfo();
            // Also the first stage of login display; the nickname is shown even when no avatar URL
            // exists.
            loginHint.setText(userInfo.getNickName());

            final String url = userInfo.getAvatarUrl();
            // With no avatar URL the default head image is used and no network load starts.
            if (TextUtils.isEmpty(url)) {
                userHeader.getAvatarView().setImageResource(R.drawable.default_head_img);
            } else {
                // show avatar from cache
                File iconFile = new File(LePaths.getUserDir(), "avatar.png");
                // A cached avatar file, when present, is shown at once; if it is absent the
                // previous image stays until the network load below finishes.
                if (iconFile != null && iconFile.exists()) {
                    userHeader.getAvatarView().setImageBitmap(BitmapFactory.decodeFile(iconFile.getAbsolutePath()));
                }
                // Loads the avatar from the URL, turns it into a circular icon and replaces the
                // cached image on success; failures leave whatever is already shown.
                ImageLoader.with(getContext())
                        .load(url)
                        .transform(new BitmapTransformation() {
                            @Override
                            public Bitmap transform(Bitmap bmp) {
                            	Bitmap bitmap = LeBitmapUtil.createCircleIcon(bmp, 264);
                                // The source bitmap is recycled after the circular copy is made,
                                // so only the returned bitmap may be used afterward.
                                bmp.recycle();
                                return bitmap;
                            }

                            @Override
                            public String key() {
                                // The avatar URL is the cache key, so a changed URL causes a fresh
                                // load instead of reusing the old circle.
                                return userInfo.getAvatarUrl();
                            }
                        }).into(new ImageTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageSource source) {
                        userHeader.getAvatarView().setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                });
            }
        }
    }

    public void updateVisibility(){
        // Because isHorizontalLayout is itself true in multi-window mode, the header, hint and ad
        // are shown only on a phone in portrait outside multi-window; a tablet, landscape or
        // multi-window hides all three.
        if (isHorizontalLayout() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LeMainActivity.instance != null && LeMainActivity.instance.isInMultiWindowMode())) {
            userHeader.setVisibility(VISIBLE);
            loginHint.setVisibility(VISIBLE);
            adImage.setVisibility(VISIBLE);
        }else{
            userHeader.setVisibility(GONE);
            loginHint.setVisibility(GONE);
            adImage.setVisibility(GONE);
        }
    }

    private void applyLightIcons() {
        // Item fields are null until buildMenu has run, so nothing is done before then.
        if (!menuBuilt) {
            return;
        }

        // set image
        boolean shouldShowImage = LeImageModelManager.getInstance().getShouldLoadImage();
        // For each toggle item the selected state reflects the current mode, and the pressed image
        // is the opposite one: when selected it shows the normal art, when not selected it shows
        // the selected art.
        imageModeItem.setCanPress(false);
        TintStateDrawable drawable;
        // Loading images on means the item reads "image off" and is not selected; loading off
        // selects it and shows "image on".
        if (shouldShowImage) {
            imageModeItem.setSelected(false);
            drawable = createStateDrawable(R.drawable.menu_no_image, R.drawable.menu_no_image_selected, R.drawable.menu_no_image_selected, NO_VALUE);
            imageModeItem.setText(R.string.menu_image_off);
        } else {
            imageModeItem.setSelected(true);
            drawable = createStateDrawable(R.drawable.menu_no_image, R.drawable.menu_no_image_selected, R.drawable.menu_no_image, NO_VALUE);
            imageModeItem.setText(R.string.menu_image_on);
        }
        imageModeItem.setStateIconDrawable(drawable);

        // set private
        boolean isPrivate = LeExploreManager.getPrivateBrowsingEnableSafely();
        // Private browsing on selects the item and shows the "record on" text; off clears
        // selection.
        privateItem.setCanPress(false);
        if (isPrivate) {
            drawable = createStateDrawable(R.drawable.menu_no_record, R.drawable.menu_no_record_selected, R.drawable.menu_no_record, NO_VALUE);
            privateItem.setText(R.string.menu_record_on);
            privateItem.setSelected(true);
        } else {
            drawable = createStateDrawable(R.drawable.menu_no_record, R.drawable.menu_no_record_selected, R.drawable.menu_no_record_selected, NO_VALUE);
            privateItem.setText(R.string.menu_record_off);
            privateItem.setSelected(false);
        }
        privateItem.setStateIconDrawable(drawable);

        // set night
        nightItem.setCanPress(false);
        // In the light theme the night item is always unselected and labeled for switching to
        // night.
        drawable = createStateDrawable(R.drawable.menu_night, R.drawable.menu_night_selected, R.drawable.menu_night_selected, NO_VALUE);
        nightItem.setStateIconDrawable(drawable);
        nightItem.setText(R.string.menu_night);
        nightItem.setSelected(false);

        // set fullscreen
        fullscreenItem.setCanPress(false);
        // The fullscreen preference decides both the label (exit fullscreen or fullscreen) and the
        // selected state.
        if (ExploreWindow.fullscreenPref.getValue()) {
            drawable = createStateDrawable(R.drawable.menu_fullscreen, R.drawable.menu_fullscreen_selected, R.drawable.menu_fullscreen, NO_VALUE);
            fullscreenItem.setText(R.string.menu_exit_fullscreen);
            fullscreenItem.setSelected(true);
        } else {
            drawable = createStateDrawable(R.drawable.menu_fullscreen, R.drawable.menu_fullscreen_selected, R.drawable.menu_fullscreen_selected, NO_VALUE);
            fullscreenItem.setText(R.string.menu_fullscreen);
            fullscreenItem.setSelected(false);
        }
        fullscreenItem.setStateIconDrawable(drawable);

        // bookmark
        drawable = createStateDrawable(R.drawable.menu_bookmark, NO_VALUE, NO_VALUE, NO_VALUE);
        bookmarkItem.setStateIconDrawable(drawable);

        // download
        drawable = createStateDrawable(R.drawable.menu_download, NO_VALUE, NO_VALUE, NO_VALUE);
        downloadItem.setStateIconDrawable(drawable);

        // history
        drawable = createStateDrawable(R.drawable.menu_history, NO_VALUE, NO_VALUE, NO_VALUE);
        historyItem.setStateIconDrawable(drawable);

        //setting
        drawable = createStateDrawable(R.drawable.menu_setting, NO_VALUE, NO_VALUE, NO_VALUE);
        settingsItem.setStateIconDrawable(drawable);

        // add bookmark
        drawable = createStateDrawable(R.drawable.menu_add_bookmark, NO_VALUE, NO_VALUE, R.drawable.menu_add_bookmark_disabled);
        // Only add-bookmark, save-web and refresh get a disabled image, so these three are the
        // items meant to be shown greyed out.
        addBookmarkItem.setStateIconDrawable(drawable);
        //save web
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Same API check as buildMenu, because saveWebItem is null below API 14.
            drawable = createStateDrawable(R.drawable.menu_save_web, NO_VALUE, NO_VALUE, R.drawable.menu_save_web_disabled);
            saveWebItem.setStateIconDrawable(drawable);
        }
        // refresh
        drawable = createStateDrawable(R.drawable.menu_refresh, NO_VALUE, NO_VALUE, R.drawable.menu_refresh_disabled);
        refreshItem.setStateIconDrawable(drawable);

        // exit
        drawable = createStateDrawable(R.drawable.menu_exit, NO_VALUE, NO_VALUE, NO_VALUE);
        exitItem.setStateIconDrawable(drawable);
    }

    private void applyNightIcons() {
        // Same layout of states and texts as applyLightIcons, but with the night image set; only
        // the night item differs in logic.
        if (!menuBuilt) {
            return;
        }

        // set image
        boolean shouldShowImage = LeImageModelManager.getInstance().getShouldLoadImage();
        // The image, private and fullscreen items follow the same selection and pressed-image
        // rules as in the light theme.
        imageModeItem.setCanPress(false);
        TintStateDrawable drawable;
        if (shouldShowImage) {
            imageModeItem.setSelected(false);
            drawable = createStateDrawable(R.drawable.menu_no_image_night, R.drawable.menu_no_image_night_selected, R.drawable.menu_no_image_night_selected, NO_VALUE);
            imageModeItem.setText(R.string.menu_image_off);
        } else {
            imageModeItem.setSelected(true);
            drawable = createStateDrawable(R.drawable.menu_no_image_night, R.drawable.menu_no_image_night_selected, R.drawable.menu_no_image_night, NO_VALUE);
            imageModeItem.setText(R.string.menu_image_on);
        }
        imageModeItem.setStateIconDrawable(drawable);

        // set private
        boolean isPrivate = LeExploreManager.getPrivateBrowsingEnableSafely();
        privateItem.setCanPress(false);
        if (isPrivate) {
            drawable = createStateDrawable(R.drawable.menu_no_record_night, R.drawable.menu_no_record_night_selected, R.drawable.menu_no_record_night, NO_VALUE);
            privateItem.setText(R.string.menu_record_on);
            privateItem.setSelected(true);
        } else {
            drawable = createStateDrawable(R.drawable.menu_no_record_night, R.drawable.menu_no_record_night_selected, R.drawable.menu_no_record_night_selected, NO_VALUE);
            privateItem.setText(R.string.menu_record_off);
            privateItem.setSelected(false);
        }
        privateItem.setStateIconDrawable(drawable);

        // set night
        nightItem.setCanPress(false);
        // In the dark theme the night item is always selected, its pressed image is the normal one
        // and its text offers the day theme.
        drawable = createStateDrawable(R.drawable.menu_night_night, R.drawable.menu_night_night_selected, R.drawable.menu_night_night, NO_VALUE);
        nightItem.setStateIconDrawable(drawable);
        nightItem.setText(R.string.menu_day);
        nightItem.setSelected(true);

        // set fullscreen
        fullscreenItem.setCanPress(false);
        if (ExploreWindow.fullscreenPref.getValue()) {
            drawable = createStateDrawable(R.drawable.menu_fullscreen_night, R.drawable.menu_fullscreen_night_selected, R.drawable.menu_fullscreen_night, NO_VALUE);
            fullscreenItem.setText(R.string.menu_exit_fullscreen);
            fullscreenItem.setSelected(true);
        } else {
            drawable = createStateDrawable(R.drawable.menu_fullscreen_night, R.drawable.menu_fullscreen_night_selected, R.drawable.menu_fullscreen_night_selected, NO_VALUE);
            fullscreenItem.setText(R.string.menu_fullscreen);
            fullscreenItem.setSelected(false);
        }
        fullscreenItem.setStateIconDrawable(drawable);

        // bookmark
        drawable = createStateDrawable(R.drawable.menu_bookmark_night, NO_VALUE, NO_VALUE, NO_VALUE);
        bookmarkItem.setStateIconDrawable(drawable);

        // download
        drawable = createStateDrawable(R.drawable.menu_download_night, NO_VALUE, NO_VALUE, NO_VALUE);
        downloadItem.setStateIconDrawable(drawable);

        // history
        drawable = createStateDrawable(R.drawable.menu_history_night, NO_VALUE, NO_VALUE, NO_VALUE);
        historyItem.setStateIconDrawable(drawable);

        //setting
        drawable = createStateDrawable(R.drawable.menu_setting_night, NO_VALUE, NO_VALUE, NO_VALUE);
        settingsItem.setStateIconDrawable(drawable);

        // add bookmark
        drawable = createStateDrawable(R.drawable.menu_add_bookmark_night, NO_VALUE, NO_VALUE, R.drawable.menu_add_bookmark_night_disabled);
        addBookmarkItem.setStateIconDrawable(drawable);
        //save web
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            drawable = createStateDrawable(R.drawable.menu_save_web_night, NO_VALUE, NO_VALUE, R.drawable.menu_save_web_night_disabled);
            saveWebItem.setStateIconDrawable(drawable);
        }
        // refresh
        drawable = createStateDrawable(R.drawable.menu_refresh_night, NO_VALUE, NO_VALUE, R.drawable.menu_refresh_night_disabled);
        refreshItem.setStateIconDrawable(drawable);

        // exit
        drawable = createStateDrawable(R.drawable.menu_exit_night, NO_VALUE, NO_VALUE, NO_VALUE);
        exitItem.setStateIconDrawable(drawable);
    }

    public void applyTheme() {
        // Picks the icon set from the current theme; both branches do nothing to the items before
        // buildMenu.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            // night mode
            applyNightIcons();
        } else {
            // light mode
            applyLightIcons();
        }

        // Invalidates this view and its children so the new icons and selections are redrawn.
        ViewUtils.invalidateAll(this);
    }

    /**
     * Redraws the items from the current image, private, night and fullscreen state; changes none.
     */
    public void refresh() {
        applyTheme();
    }

    public void scrollToTop() {
        // Moves the pager back to its first page.
        pager.snapToScreen(0, 0);
    }

    public void resetModes() {
        // reset image
        if (!LeImageModelManager.getInstance().getShouldLoadImage()) {
            // Each mode is reset only when it differs from its default, so calling this twice does
            // nothing the second time. The menu icons are not redrawn here; refresh reads the new
            // states.
            LeImageModelManager.getInstance().setShouldLoadImage(true);
            LeExploreManager.setImageModeSafely(true, true);
        }
        // reset fullscreen
        if (ExploreWindow.fullscreenPref.getValue()) {
            // Exits fullscreen on the current window when one exists, but the preference is
            // cleared even when no window is found.
            LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (wrapper != null) {
                wrapper.getExploreWindow().exitFullScreen();
            }
            ExploreWindow.fullscreenPref.setValue(false);
        }
        // reset private
        boolean isPrivate = LeExploreManager.getPrivateBrowsingEnableSafely();
        // Here isPrivate is true, so the call below turns private browsing off.
        if (isPrivate) {
            // The title bar and toolbar are invalidated right after so they redraw in the
            // non-private state.
            LeExploreManager.setPrivateBrowsingEnableSafely(!isPrivate, true);
            // 更新无痕的接口直接在这里
            ViewUtils.invalidateAll(LeControlCenter.getInstance().getTitlebarView());
            ViewUtils.invalidateAll(LeControlCenter.getInstance().getToolbarView());
        }
        // reset theme
        if (LeThemeManager.getInstance().isDarkTheme()) {
            // A failure to load the default theme is only logged; the smart-connect reset below
            // still runs.
            try {
				LeThemeManager.getInstance().loadDefaultTheme();
			} catch (Exception e) {
				Logger.error("dev:" + e);
			}
        }

        // start smart connect
        if (!ExploreWindow.smartConnectPref.getBooleanValue()) {
            // Turning the preference on also starts the next agent on the current window, when
            // there is one.
            ExploreWindow.smartConnectPref.setValue(true);
            LeExploreManager wrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (wrapper != null) {
                LeExploreManager.startNextAgent(wrapper);
            }
        }
    }

    public void applyThemeColors() {
        // Sets the menu background, divider color, close icon and hint color for the current
        // theme; item icons are left to applyTheme and onThemeChanged.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(getResources().getColor(R.color.menu_bg_night));
            divider.setBackgroundColor(getResources().getColor(R.color.menu_divider_color_nignt));
            closeButton.setImageResource(R.drawable.menu_close_button_night);
            loginHint.setTextColor(getResources().getColor(R.color.menu_login_text_night_color));
        } else {
            setBackgroundColor(getResources().getColor(R.color.menu_bg));
            divider.setBackgroundColor(getResources().getColor(R.color.menu_divider_color));
            closeButton.setImageResource(R.drawable.menu_close_button);
            loginHint.setTextColor(getResources().getColor(R.color.menu_login_text_color));
        }
    }

    private Drawable getMenuBG() {
        // Renders the current screen content behind the menu into a screen-sized bitmap and blurs
        // it; returns null when there is no view to render.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int bgColor = getResources().getColor(R.color.menu_bg);

        Paint paint = new Paint();
        paint.setColor(bgColor);

        View view;
        // The home window is captured from the whole root view, any other window from the root's
        // main view only.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            view = LeControlCenter.getInstance().getRootView();
        } else {
            view = LeControlCenter.getInstance().getRootView().getMainView();
        }
        Drawable dr;
        if (view == null) {
            dr = null;
        } else {
            // The bitmap is first filled with the menu background color, so areas the view leaves
            // transparent get that color instead of staying clear.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // Shifting by the view's scroll offsets draws the part now visible on screen at the
            // bitmap's origin.
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            canvas.drawRect(0, 0, width, height, paint);
            view.draw(canvas);
            bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
            // Passes the scaled bitmap to BlurUtil with a value of 40 and wraps the result as the
            // drawable.
            bmp = BlurUtil.blur(bmp, 40, false);
            dr = new BitmapDrawable(bmp);
        }
        return dr;
    }

    @Override
    public void onThemeChanged() {
        // Updates the avatar border color, the hint color and the item icons; the background,
        // divider and close icon are changed only by applyThemeColors.
        userHeader.getAvatarView().setBorderColor(LeTheme.getColor("Menu_UserPortrait_BorderColor"));
        if (LeThemeManager.getInstance().isDarkTheme()){
            loginHint.setTextColor(getResources().getColor(R.color.menu_login_text_night_color));
            applyNightIcons();
        }else{
            loginHint.setTextColor(getResources().getColor(R.color.menu_login_text_color));
            applyLightIcons();
        }
    }

    @Override
    public void onClick(View v) {
        // Gate checked before any click is handled; it returns false, so every click goes on.
        if (isClickBlocked()) {
            return;
        }

        // Ids 18–20 belong to the header, close button and ad, apart from the item ids 0–13, so
        // everything else here is a menu item.
        switch (v.getId()) {
            case ID_AVATAR:
                LeUserCenterManager.getInstance().showUserCenterView();
                // The user center is opened first, then the menu is removed without animation so
                // it does not slide over the new view.
                LeControlCenter.getInstance().hideMenuWithoutAnimation();
                break;
            case ID_CLOSE:
                LeControlCenter.getInstance().getControlView().hideMenu();
                break;
            case ID_AD:
                // Requires loaded ad data, a visible ad image and a non-empty link; otherwise the
                // click does nothing.
                if (adInfo != null && adImage.getVisibility() == View.VISIBLE && adInfo.getLinkUrl() != null && adInfo.getLinkUrl().length() > 0) {
                    trackAdClick();
                    LeControlCenter.getInstance().goUrl(adInfo.getLinkUrl());
                    LeControlCenter.getInstance().getControlView().hideMenu();
                }
                break;
            default:
                // The cast below relies on only menu items reaching this branch, which holds
                // because they are the only other views given this listener.
                if (listener == null) {
                    listener = new LeMenuBridger();
                }
                listener.onMenuItemClick((MenuItemView) v, v.getId());
                break;
        }
    }

    private void trackAdClick() {
        // Records a click event with source "menu_ad" and type "ad" through the statistics
        // manager.
        ParamMap map = new ParamMap();
        map.put(4, "source", "menu_ad");
        map.put(2, "type", "ad");
        LeStatisticsManager.trackEvent("left_screen_news_detail", "click", null, 0, map);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes from the specs whatever their mode, so this view always claims all the
        // space its parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // The pager gets the full size, the divider the full width, and the other children the
        // fixed sizes from initDimensions.
        ViewUtils.measureExactly(pager, width, height);

        ViewUtils.measureExactly(userHeader, avatarSize, avatarSize);
        ViewUtils.measureExactly(loginHint, loginHintWidth, loginHintHeight);
        ViewUtils.measureExactly(adImage, adImageWidth, adImageHeight);
        ViewUtils.measureExactly(divider, width, dividerHeight);
        ViewUtils.measureExactly(closeButton, closeButtonSize, closeButtonSize);
    }

    private int getShortSide() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For example a 1080×1920 display gives 1080 here and 1920 from getLongSide, whatever the
        // orientation.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    private int getLongSide() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Places the pager so its bottom ends above the divider, the bottom strip and the gallery
		// padding; with height 1920, pager 1000, divider 2, bottom 150 and padding 30, pagerTop is
		// 1920 − 1000 − 2 − 150 − 30 = 738.
		int pagerTop = getMeasuredHeight() - pager.getMeasuredHeight() - dividerHeight - bottomHeight -
				getResources().getDimensionPixelOffset(R.dimen.menu_gallery_padding_bottom);
		ViewUtils.layoutView(pager, 0, pagerTop);

        // The avatar sits below the status bar plus the head padding, a fixed margin from the left
        // edge.
        int x = marginLeft;
        int y = ViewUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelOffset(R.dimen.menu_head_view_padding_top);

        ViewUtils.layoutView(userHeader, x, y);
        // The hint starts right of the avatar and sits 3/7 of the way down the leftover height;
        // with avatar 60 and hint 18 that is (60 − 18) × 3 / 7 = 18 pixels, using integer
        // division.
        ViewUtils.layoutView(loginHint, x + avatarSize, y + (avatarSize - loginHintHeight) * 3 / 7);

        // The ad is right-aligned, measured from r with the right padding and its own measured
        // width taken off.
        x = r - getResources().getDimensionPixelOffset(R.dimen.menu_ad_image_padding_right) - adImage.getMeasuredWidth();
        y = ViewUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelOffset(R.dimen.menu_ad_image_padding_top);
        ViewUtils.layoutView(adImage, x, y);

        // The divider sits directly on top of the bottom strip that holds the close button.
        y = getMeasuredHeight() - bottomHeight - dividerHeight;
        ViewUtils.layoutView(divider, 0, y);

        // Centers the close button across the width and within the bottom strip; with height 1920,
        // strip 150 and button 48, y = 1920 − 51 − 48 = 1821, leaving 51 pixels above and below
        // it.
        x = (getMeasuredWidth() - closeButtonSize) / 2;
        y = getMeasuredHeight() - (bottomHeight - closeButtonSize) / 2 - closeButtonSize;
        ViewUtils.layoutView(closeButton, x, y);
    }

    private boolean isHorizontalLayout() {
    	// True in multi-window mode on API 24 and later, or on a non-tablet in portrait;
    	// updateVisibility uses it to decide whether the header and ad appear.
    	return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LeMainActivity.instance != null && LeMainActivity.instance.isInMultiWindowMode()) || ((!DeviceInfo.isTablet()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    public void setListener(MenuItemClickListener listener) {
        // Replaces the default listener; passing null makes the next item click create a
        // LeMenuBridger again.
        this.listener = listener;
    }

    private boolean isClickBlocked() {
        return false;
    }
    // 按键快捷键事件
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the key first; the menu's own focus handling runs only when nothing below
        // consumed it.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events are acted on; key-up and other keys return false so they can pass
        // on.
        boolean result = false;
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            final View focused = findFocus();
            // When the menu itself holds focus, any key moves focus to the add-bookmark item,
            // which requires buildMenu to have run since findItemById returns null before that.
            if (focused == this) {
            	findItemById(ITEM_ADD_BOOKMARK).requestFocus();
            	result = true;
            } else {
                // Arrow keys move focus inside the menu; any other key leaves result false.
                switch (keyCode) {
                	case KeyEvent.KEYCODE_DPAD_UP:
                		result = moveFocus(focused, FOCUS_UP);
                		break;

                	case KeyEvent.KEYCODE_DPAD_DOWN:
	                	result = moveFocus(focused, FOCUS_DOWN);
	                	break;

                	case KeyEvent.KEYCODE_DPAD_LEFT:
	                	result = moveFocus(focused, FOCUS_LEFT);
	                	break;

                	case KeyEvent.KEYCODE_DPAD_RIGHT:
	                	result = moveFocus(focused, FOCUS_RIGHT);
	                	break;

	                default:
	                	break;
                }
            }
        }

        return result;
    }

    public boolean moveFocus(View from, int dir) {
        // Looks for the next focusable view within this menu in the given direction.
        final FocusFinder focusFinder = FocusFinder.getInstance();
        final View nextFocus = focusFinder.findNextFocus(this, from, dir);
        if (nextFocus != null) {
            nextFocus.requestFocus(dir);
        } else {
            // At the top edge focus passes to the title bar, at the bottom edge to the toolbar,
            // when they exist.
            if (dir == FOCUS_UP) {
                View titlebar = LeControlCenter.getInstance().getTitlebarView();
                if (titlebar != null) {
                	titlebar.requestFocus();
                    return true;
                }
            }
            if (dir == FOCUS_DOWN) {
            	View toolbar = LeControlCenter.getInstance().getToolbarView();
            	if (toolbar != null) {
            		toolbar.requestFocus();
            		return true;
            	}
            }
            // Left and right at an edge, or a missing bar, keep focus on the current view.
            from.requestFocus();
        }
        // Every arrow press is reported as handled, so the event never reaches views outside the
        // menu.
        return true;
    }

    /**
     * Pager that holds the menu's item pages; its snap check defers to GalleryView, so it snaps
     * exactly as GalleryView does.
     */
    public class MenuPager extends GalleryView {

        public MenuPager(Context context) {
            super(context);
        }

        @Override
        protected boolean canSnapToScreen(int index) {
            return super.canSnapToScreen(index);
        }

    }

    /**
     * Page and scroll callbacks from the pager, registered in initViews; the menu takes no action
     * on any of them.
     */
    @Override
    public void onPageEnter(View next, int index) {
    }

    @Override
    public void onPageLeave(View next, int index) {
    }

    @Override
    public void onScroll(int beforeIndex, int currentIndex, int beginX, int destX) {
    }

    @Override
    public void onPageChanged(int index) {
    }

    public void requestAd() {
        // With no cached image a new ad is requested; a successful load with data goes to showAd,
        // and a failed load is ignored. With a cached image it is only redisplayed, which
        // reapplies the current theme's filter.
        if (adBitmap == null) {
            new MenuAdLoader(new MenuAdLoader.MenuAdListener() {
                @Override
                public void onLoadSuccess(NavAdInfo adInfo) {
                    if (adInfo != null) {
                        showAd(adInfo);
                    }
                }

                @Override
                public void onLoadFail() {

                }
            }).load();
        } else {
            showAdBitmap();
        }
    }

    private void showAd(final NavAdInfo navAd) {
        // Runs on the main thread only; from any other thread it posts itself to the UI thread and
        // runs again there, so adInfo and the image view are touched only on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adInfo = navAd;
            loadAdImage();
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    showAd(navAd);
                }
            });
        }
    }

    private void showAdBitmap() {
        if (adBitmap != null) {
            // Works on a mutable copy so the cached adBitmap stays unfiltered and can be shown
            // again later under the other theme.
            Bitmap bmp = adBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            // In the dark theme the copy is drawn onto itself through the night color filter
            // before being shown.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                paint.setColorFilter(ColorFilterUtils.getNightFilter());
            }
            canvas.drawBitmap(bmp, 0f, 0f, paint);
            adImage.setImageBitmap(bmp);
        }
    }

    private void loadAdImage() {
        // Without ad data this falls back to requestAd, which starts a new load when no image is
        // cached; ad data with an empty image URL does nothing.
        if (adInfo != null) {
            if (adInfo.getImageUrl() != null && adInfo.getImageUrl().length() > 0) {
                ImageLoader.with(getContext()).load(adInfo.getImageUrl()).transform(new BitmapTransformation() {
                    @Override
                    public Bitmap transform(Bitmap bmp) {
                        // Any image whose size differs from the slot is scaled to the slot width,
                        // with its height divided by the whole-number width ratio; a 600×200 image
                        // in a 300-wide slot gives ratio 2 and a 300×100 result. The source is
                        // recycled after scaling.
                        if (bmp.getWidth() != adImageWidth || bmp.getHeight() != adImageHeight) {
                            // images narrower than the slot would give a zero ratio
                            int ratio = Math.max(1, bmp.getWidth() / adImageWidth);
                            Bitmap bg = Bitmap.createScaledBitmap(bmp, adImageWidth, bmp.getHeight() / ratio, false);
                            bmp.recycle();
                            return bg;
                        } else {
                            return bmp;
                        }
                    }

                    @Override
                    public String key() {
                        // The image URL is the cache key for the transformed bitmap.
                        return adInfo.getImageUrl();
                    }
                }).into(new ImageTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.ImageSource source) {
                        // The loaded image is cached before display, so later requestAd calls
                        // reuse it instead of loading again.
                        adBitmap = bitmap;
                        showAdBitmap();
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                });
            }
        } else {
            requestAd();
        }
    }
}
