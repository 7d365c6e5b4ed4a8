/*
 * Builds a bottom browser toolbar: a full-width view that paints a themed background and holds one
 * ButtonStrip, whose eight buttons sit in five equal slots. Back and close share slot 0, and
 * forward, stop and refresh share slot 1, with visibility deciding which one shows. Every button
 * click goes to the ToolbarView controller with the button's ID_ constant, and only the menu
 * button takes long clicks. A theme change reloads the toolbar backgrounds and, while the strip
 * holds its buttons, picks the day or night state icons. hideButtons and showButtons empty and
 * refill the strip from the buttons list, which also drives measurement and layout, while two
 * flags read by inner classes make the menu and refresh buttons draw a small tag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ViewConstructor", "NewApi" })
public class MainToolbar extends BaseFrameView implements View.OnClickListener, View.OnLongClickListener {

    // Button ids set with setId; onClick, onLongClick and findButtonById compare view ids against
    // these values.
    public static final int ID_BACK = 0;

    public static final int ID_FORWARD = 1;

    public static final int ID_HOME = 2;

    public static final int ID_MENU = 3;

    public static final int ID_MULTIWIN = 4;

    public static final int ID_CLOSE = 5;

    public static final int ID_STOP = 6;

    public static final int ID_REFRESH = 7;

    // Has the same value as ID_BACK.
    public static final int ID_DEFAULT = 0;

    public static final int ID_LAST = 6;

    // Sentinel for createStateIcons meaning leave that state slot unset.
    private static final int NO_ICON = -1;

    // Stretched over the whole toolbar in onDraw after the custom bitmap, so it paints over it.
    private Drawable toolbarBackground;

    // Edge strips rebuilt on each ACTION_DOWN in onInterceptTouchEvent from the current measured
    // size.
    private Rect leftHotRect;

    private Rect rightHotRect;

    // Width in pixels of each edge strip, 6 dp.
    private int edgeWidth;

    private MultiWindowButton multiButton;

    // Optional picture drawn bottom-aligned under toolbarBackground; null means none is drawn.
    private BitmapDrawableWrapper customBackground;

    private ToolbarButton backButton;

    private ToolbarButton forwardButton;

    private ToolbarButton closeButton;

    private RefreshButton refreshButton;

    private ToolbarButton stopButton;

    private MenuButton menuButton;

    private ToolbarButton homeButton;

    // Sole direct child of the toolbar; it holds every button.
    private ButtonStrip buttonStrip;

    // Read by MenuButton.onDraw to decide whether to draw the update tag.
    private boolean showTag = false;

    // Read by RefreshButton.onDraw to decide whether to draw its tag.
    private boolean showRefreshTag = false;

    // Receives every click through onButtonClick and owns the preference written when the menu tag
    // is cleared.
    private ToolbarView controller;

    // Vertical offset of the buttons inside the strip; 0 px, so buttons take the full strip
    // height.
    private int buttonTop;

    // Creation order here is the order attach re-adds buttons and the order findButtonById
    // searches.
    private List<ToolbarButton> buttons;

    public MainToolbar(Context context, ToolbarView controll) {

        super(context);

        this.controller = controll;

        buttons = new ArrayList<ToolbarButton>();

        // Clears the will-not-draw flag so onDraw runs and paints the background.
        setWillNotDraw(false);

        // Sizes come first because the strip's measure and layout read buttonTop; onThemeChanged
        // must follow initButtons since it dereferences buttonStrip and every button.
        initSizes();

        initButtons();

        onThemeChanged();

    }

    private void initSizes() {

        edgeWidth = DensityUtils.dipToPx(getContext(), 6);

        buttonTop = DensityUtils.dipToPx(getContext(), 0);

    }

    private void initButtons() {

        buttonStrip = new ButtonStrip(getContext());

        addView(buttonStrip);

        backButton = new ToolbarButton(getContext());

        backButton.setOnClickListener(this);

        backButton.setTag("toolbar_back");

        backButton.setId(ID_BACK);

        // Slot index; with width / 5 per slot, slot 0 is the far left.
        backButton.setPos(0);

        backButton.setEnabled(false);

        buttons.add(backButton);

        buttonStrip.addView(backButton);

        closeButton = new ToolbarButton(getContext());

        closeButton.setOnClickListener(this);

        closeButton.setTag("toolbar_close");

        closeButton.setId(ID_CLOSE);

        closeButton.setPos(0);

        // Starts GONE, leaving back visible in slot 0.
        closeButton.setVisibility(View.GONE);

        buttons.add(closeButton);

        buttonStrip.addView(closeButton);

        forwardButton = new ToolbarButton(getContext());

        forwardButton.setTag("toolbar_forward");

        forwardButton.setOnClickListener(this);

        forwardButton.setId(ID_FORWARD);

        // Forward, stop and refresh share slot 1; stop and refresh start GONE.
        forwardButton.setPos(1);

        forwardButton.setEnabled(false);

        buttons.add(forwardButton);

        buttonStrip.addView(forwardButton);

        stopButton = new ToolbarButton(getContext());

        stopButton.setTag("toolbar_stop");

        stopButton.setOnClickListener(this);

        stopButton.setId(ID_STOP);

        stopButton.setPos(1);

        stopButton.setIcon(R.drawable.toolbar_stop);

        stopButton.setVisibility(View.GONE);

        buttons.add(stopButton);

        buttonStrip.addView(stopButton);

        refreshButton = new RefreshButton(getContext());

        refreshButton.setOnClickListener(this);

        refreshButton.setId(ID_REFRESH);

        refreshButton.setPos(1);

        refreshButton.setIcon(R.drawable.toolbar_refresh);

        refreshButton.setVisibility(View.GONE);

        buttons.add(refreshButton);

        buttonStrip.addView(refreshButton);

        menuButton = new MenuButton(getContext());

        menuButton.setOnClickListener(this);

        // Menu is the only button given a long-click listener, so onLongClick sees only it.
        menuButton.setOnLongClickListener(this);

        menuButton.setTag("toolbar_menu");

        menuButton.setId(ID_MENU);

        menuButton.setPos(2);

        buttons.add(menuButton);

        buttonStrip.addView(menuButton);

        homeButton = new ToolbarButton(getContext());

        homeButton.setOnClickListener(this);

        homeButton.setId(ID_HOME);

        homeButton.setTag("toolbar_home");

        homeButton.setPos(3);

        buttons.add(homeButton);

        buttonStrip.addView(homeButton);

        multiButton = new MultiWindowButton(getContext());

        multiButton.setOnClickListener(this);

        multiButton.setId(ID_MULTIWIN);

        multiButton.setTag("toolbar_multiwin");

        multiButton.setPos(4);

        // Shows 1 until setMultiCount or updateMultiCount supplies another count.
        multiButton.setNum(1);

        buttons.add(multiButton);

        buttonStrip.addView(multiButton);

        multiButton.label = "multi btn";

        multiButton.setContentDescription("multi btn");

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:

            int x = (int) event.getX();

            int y = (int) event.getY();

            // Rebuilt on every down so a resize since the last touch is reflected.
            leftHotRect = new Rect(0, 0, edgeWidth, getMeasuredHeight());

            rightHotRect = new Rect(getMeasuredWidth() - edgeWidth, 0, getMeasuredWidth(), getMeasuredHeight());

            // touches starting in the left or right edge strip are kept from the buttons
            if (leftHotRect.contains(x, y) || rightHotRect.contains(x, y)) {

                // Intercepting on the down sends the rest of the gesture to this view's own
                // onTouchEvent instead of a child.
                return true;

            }

        }

        // Other actions, and downs away from the edges, follow normal dispatch.
        return super.onInterceptTouchEvent(event);

    }

    // Stores the flag and posts a redraw so MenuButton.onDraw picks it up; postInvalidate may be
    // called off the UI thread.
    public void setIsShowTag(boolean is) {

        showTag = is;

        if (null != menuButton) {

            menuButton.postInvalidate();

        }

    }

    // Stores the flag and posts a redraw so RefreshButton.onDraw picks it up.
    public void setIsShowRefreshTag(boolean is) {

        showRefreshTag = is;

        if (null != refreshButton) {

            refreshButton.postInvalidate();

        }

    }

    // Removes the strip itself, the only direct child, unlike hideButtons, which empties the strip
    // but keeps it.
    public void clearViews() {

        removeAllViews();

    }

    public ToolbarItem getCloseButton() {

        return closeButton;

    }

    public ToolbarItem getStopButton() {

        return stopButton;

    }

    public ToolbarItem getRefreshButton() {

        return refreshButton;

    }

    public ToolbarItem getBackButton() {

        return backButton;

    }

    public ToolbarItem getForwardButton() {

        return forwardButton;

    }

    public ToolbarItem getMultiButton() {

        return multiButton;

    }

    // Returns the live list used for measuring, layout and attach, not a copy; changing it changes
    // the toolbar.
    public List<ToolbarButton> getToolbarButtons() {

        return buttons;

    }

    // Linear scan returning the first button whose view id matches, or null; since ID_DEFAULT
    // equals ID_BACK, looking it up returns the back button.
    public ToolbarItem findButtonById(int id) {

        if (buttons != null) {

            for (ToolbarButton button : buttons) {

                if (button.getId() == id) {

                    return button;

                }

            }

        }

        return null;

    }

    // Every click reaches the controller; a menu click first hides the update tag and sets
    // showTagPref when AppUtils.isAvailable() is true. The cast holds because only ToolbarButton
    // instances register this listener.
    @Override
    public void onClick(View view) {

        if (view.getId() == ID_MENU && AppUtils.isAvailable()) {

            setIsShowTag(false);

            controller.showTagPref.setValue(true);

        }

        controller.onButtonClick((ToolbarItem) view, view.getId());

    }

    // Returns true only for the menu id, after asking the title bar to handle the long press; any
    // other view is reported unhandled.
    @Override
    public boolean onLongClick(View view) {

        boolean handled = false;

        if (view.getId() == ID_MENU) {

            LeControlCenter.getInstance().getControlView().getTitlebarView().handleMenuLongClick();

            handled = true;

        }

        return handled;

    }

    // Takes the width from the spec but always uses the theme's toolbar height, ignoring the
    // height spec; the strip is then measured to exactly that size.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);

        int toolbarHeight = ThemeTextSizes.getToolbarHeight();

        setMeasuredDimension(width, toolbarHeight);

        DensityUtils.measureExactly(buttonStrip, width, toolbarHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Places the strip at the top-left; its size comes from onMeasure.
        DensityUtils.layoutAt(buttonStrip, 0, 0);

    }

    private Drawable createIconDrawable(int resId) {

        // The theme package's art of the same name (ThemeDrawableNames) wins, as Custom's light
        // icons over a dark picture.
        Drawable themed = LeResources.getInstance().getOutterDrawable(getResources().getResourceEntryName(resId));

        if (themed != null) {

            return themed;

        }

        // Fallback decodes the bundled resource into a new bitmap on each call.
        return new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resId));

    }

    // Builds one drawable per button; each id other than NO_ICON is loaded through
    // createIconDrawable into its slot, in normal, selected, pressed, disabled order.
    private TintStateDrawable createStateIcons(int normalId, int selectedId, int pressId, int disabledId) {

        TintStateDrawable stateIconDrawable = new TintStateDrawable();

        if (normalId != NO_ICON) {

            stateIconDrawable.setBaseDrawable(createIconDrawable(normalId));

        }

        if (selectedId != NO_ICON) {

            stateIconDrawable.setSelectedDrawable(createIconDrawable(selectedId));

        }

        if (pressId != NO_ICON) {

            stateIconDrawable.setPressedDrawable(createIconDrawable(pressId));

        }

        if (disabledId != NO_ICON) {

            stateIconDrawable.setEnabledDrawable(createIconDrawable(disabledId));

        }

        return stateIconDrawable;

    }

    // Day set: every button except close gets pressed art, back and forward also get disabled art,
    // the windows button gets a selected variant, and close has only its base icon.
    private void applyDayIcons() {

        TintStateDrawable stateIconDrawable = null;

        stateIconDrawable = createStateIcons(R.drawable.toolbar_back, NO_ICON, R.drawable.toolbar_back_pressed,
                R.drawable.toolbar_back_disabled);

        backButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_forward, NO_ICON, R.drawable.toolbar_forward_pressed,
                R.drawable.toolbar_forward_disabled);

        forwardButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_menu, NO_ICON, R.drawable.toolbar_menu_pressed,
                NO_ICON);

        menuButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_home, NO_ICON, R.drawable.toolbar_home_pressed,
                NO_ICON);

        homeButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_windows, R.drawable.toolbar_windows_selected,
                R.drawable.toolbar_windows_pressed, NO_ICON);

        multiButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_stop, NO_ICON, R.drawable.toolbar_stop_press, NO_ICON);

        stopButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_refresh, NO_ICON, R.drawable.toolbar_refresh_pressed,
                NO_ICON);

        refreshButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_close, NO_ICON, NO_ICON, NO_ICON);

        closeButton.setStateIconDrawable(stateIconDrawable);

    }

    // Night set supplies no pressed art; only back and forward get disabled art, and only the
    // windows button gets a selected variant.
    @SuppressLint("NewApi")
    private void applyNightIcons() {

        TintStateDrawable stateIconDrawable = null;

        stateIconDrawable = createStateIcons(R.drawable.toolbar_back_night, NO_ICON, NO_ICON,
                R.drawable.toolbar_back_night_disabled);

        backButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_forward_night, NO_ICON, NO_ICON,
                R.drawable.toolbar_forward_night_disabled);

        forwardButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_menu_night, NO_ICON, NO_ICON, NO_ICON);

        menuButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_home_night, NO_ICON, NO_ICON, NO_ICON);

        homeButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_windows_night,
                R.drawable.toolbar_windows_night_selected, NO_ICON, NO_ICON);

        multiButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_stop_night, NO_ICON, NO_ICON, NO_ICON);

        stopButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_refresh_night, NO_ICON, NO_ICON, NO_ICON);

        refreshButton.setStateIconDrawable(stateIconDrawable);

        stateIconDrawable = createStateIcons(R.drawable.toolbar_close_night, NO_ICON, NO_ICON, NO_ICON);

        closeButton.setStateIconDrawable(stateIconDrawable);

    }

    // Backgrounds are reloaded every time. Button backgrounds and icons are reapplied only while
    // the strip is attached; attach() restores backgrounds, icons and colours later.
    @Override
    public void onThemeChanged() {

        customBackground = LeTheme.getCustomToolBarBackground();

        toolbarBackground = LeTheme.getToolBarBackground();

        if (buttonStrip.attached) {

            DensityUtils.setBackground(backButton, LeTheme.getDrawable("toolbar_icon_bg"));

            DensityUtils.setBackground(forwardButton, LeTheme.getDrawable("toolbar_icon_bg"));

            DensityUtils.setBackground(menuButton, LeTheme.getDrawable("toolbar_icon_bg"));

            DensityUtils.setBackground(homeButton, LeTheme.getDrawable("toolbar_icon_bg"));

            DensityUtils.setBackground(multiButton, LeTheme.getDrawable("toolbar_icon_bg"));

            DensityUtils.setBackground(stopButton, LeTheme.getDrawable("toolbar_icon_bg"));

            DensityUtils.setBackground(refreshButton, LeTheme.getDrawable("toolbar_icon_bg"));

            DensityUtils.setBackground(closeButton, LeTheme.getDrawable("toolbar_icon_bg"));

            // Picks one complete icon set; the theme is reread on every call.
            boolean darkTheme = LeThemeManager.getInstance().isDarkTheme();

            if (darkTheme) {

                applyNightIcons();

            } else {

                applyDayIcons();

            }

        }

    }

    // Sets the count shown by the windows button and redraws it; updateMultiCount does the same,
    // and invalidate must be called on the UI thread.
    public void setMultiCount(int count) {

        multiButton.setNum(count);

        multiButton.invalidate();

    }

    public void updateMultiCount(int count) {

        multiButton.setNum(count);

        multiButton.invalidate();

    }

    // Empties the strip but keeps the buttons list, so showButtons can restore the same button
    // objects.
    public void hideButtons() {

        buttonStrip.detach();

    }

    // The custom bitmap goes first, bottom-aligned at x 0: with a 144 px toolbar and a 200 px
    // bitmap it is drawn at y -56, cropping its top. The background drawable then takes this
    // view's state and is stretched over the full size, painting over the bitmap.
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (customBackground != null) {

            Bitmap bitmap = customBackground.getBitmap();

            canvas.drawBitmap(bitmap, 0, getMeasuredHeight() - bitmap.getHeight(), null);

        }

        if (toolbarBackground != null) {

            toolbarBackground.setState(getDrawableState());

            toolbarBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());

            toolbarBackground.draw(canvas);

        }

    }

    // Does nothing if the strip already holds its buttons.
    public void showButtons() {

        buttonStrip.attach();

    }

    // Callbacks mirroring MultiWindowButton's state changes; each fires only while a listener is
    // set.
    public interface MultiButtonListener {

        void onMultiClick();

        void onSelectionChanged(boolean isSeletced);

        void onNumChanged(int num);

        void onMultiLongClick();

        void onNumColorChanged(int color);

    }

    // Windows button that draws the open-window count centred over its icon, with a colour chosen
    // by press, selection, placement and theme.
    public static class MultiWindowButton extends ToolbarButton {

        private static final boolean useNewTheme = false;

        private static final float TEXT_SHIFT_X = -1.3f;

        private static final float TEXT_SHIFT_Y = 1.3f;

        /**
         * Static, so setNum on any instance changes the text that every instance draws.
         */
        private static String numText = "";

        protected Paint paint;

        public String label;

        private int num;

        protected int numColor = LeThemeOldApi.getToolbarIcon();

        private MultiButtonListener listener;

        public MultiWindowButton(Context context) {

            super(context);

            initPaint();

        }

        /**
         * Calls setSelected(false) while listener is still null, so no callback fires during
         * construction.
         */
        private void initPaint() {

            paint = new Paint();

            paint.setAntiAlias(true);

            paint.setTextSize(ThemeTextSizes.getToolbarNumTextSize());

            setSelected(false);

        }

        /**
         * Notifies the listener and then, once paint exists, clears selection, which itself
         * reports onSelectionChanged(false).
         */
        public void setNumColor(int color) {

            numColor = color;

            if (listener != null) {

                listener.onNumColorChanged(color);

            }

            if (paint != null) {

                setSelected(false);

            }

        }

        public int getNumColor() {

            return numColor;

        }

        public int getNum() {

            return num;

        }

        /**
         * Also rebuilds numText, e.g. 12 becomes "12", before notifying the listener; the caller
         * must invalidate to redraw.
         */
        public void setNum(int num) {

            this.num = num;

            numText = Integer.toString(num);

            if (listener != null) {

                listener.onNumChanged(num);

            }

        }

        /**
         * Keeps the framework's selected state and tells the listener; onDraw reads isSelected to
         * choose the selected colour.
         */
        public void setSelected(boolean isSeletced) {

            super.setSelected(isSeletced);

            if (listener != null) {

                listener.onSelectionChanged(isSeletced);

            }

        }

        public void applyBackground() {

            if (listener != null) {

                listener.onMultiClick();

            }

        }

        public void notifyLongClick() {

            if (listener != null) {

                listener.onMultiLongClick();

            }

        }

        public void setVisibility(int visibility) {

            super.setVisibility(visibility);

        }

        /**
         * Centres numText using the measured size, then picks a colour: title-bar colours when
         * inToolbar is false, otherwise colour resources chosen by dark theme and by press or
         * selection. In the dark theme the pressed and normal states use the same night colour.
         */
        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            @SuppressWarnings("unused")
            DisplayMetrics dm = getResources().getDisplayMetrics();

            int screenWidth = getMeasuredWidth();

            int screenHeight = getMeasuredHeight();

            int startX = TextMeasureUtils.getCenteredX(screenWidth, paint, numText);

            int startY = TextMeasureUtils.getCenteredY(screenHeight, paint);

            if (!inToolbar) {

                if (isPressed()) {

                    paint.setColor(LeThemeOldApi.getTitlebarIconPress());

                } else if (isSelected()) {

                    paint.setColor(LeTheme.getColor("toolbar_icon_selected"));

                } else {

                    paint.setColor(LeThemeOldApi.getTitlebarIcon());

                }

            } else {

                if (isPressed()) {

                    boolean darkTheme = LeThemeManager.getInstance().isDarkTheme();

                    if (darkTheme) {

                        paint.setColor(getResources().getColor(R.color.toolbar_windows_text_night_color));

                    } else {

                        paint.setColor(getResources().getColor(R.color.toolbar_windows_text_pressed_color));

                    }

                } else if (isSelected()) {

                    boolean darkTheme = LeThemeManager.getInstance().isDarkTheme();

                    if (darkTheme) {

                        paint.setColor(getResources().getColor(R.color.toolbar_windows_text_night_selected_color));

                    } else {

                        paint.setColor(getResources().getColor(R.color.toolbar_windows_text_selected_color));

                    }

                } else {

                    boolean darkTheme = LeThemeManager.getInstance().isDarkTheme();

                    if (darkTheme) {

                        paint.setColor(getResources().getColor(R.color.toolbar_windows_text_night_color));

                    } else {

                        paint.setColor(getResources().getColor(R.color.toolbar_windows_text_color));

                    }

                }

            }

            canvas.drawText(numText, startX, startY, paint);

        }

        public void setListener(MultiButtonListener listener) {

            this.listener = listener;

        }

    }

    // Lays the buttons out in five equal slots and draws a small icon near its right end while
    // private browsing is on.
    public class ButtonStrip extends BaseFrameView {

        /**
         * Gap in dp between the icon's right edge and the strip's right edge.
         */
        private static final int FOOT_WIDTH = 43;

        /**
         * True while the buttons are children of the strip; measure and layout skip them
         * otherwise.
         */
        public boolean attached = true;

        Drawable noFootIcon;

        public ButtonStrip(Context context) {

            super(context);

            setWillNotDraw(false);

            noFootIcon = LeTheme.getDrawable("no_foot_icon");

        }

        /**
         * Reloads the icon that onDraw draws.
         */
        public void onThemeChanged() {

            noFootIcon = LeTheme.getDrawable("no_foot_icon");

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            int width = MeasureSpec.getSize(widthMeasureSpec);

            int height = MeasureSpec.getSize(heightMeasureSpec);

            setMeasuredDimension(width, height);

            if (attached) {

                // Five slots for indices 0 to 4: a 1080 px strip gives each button 216 px, and
                // with buttonTop 0 each button is as tall as the strip.
                int buttonWidth = width / 5;

                for (ToolbarItem button : buttons) {

                    DensityUtils.measureExactly(button, buttonWidth, height - buttonTop);

                }

            }

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {

            int top = buttonTop;

            if (attached) {

                int currLeft = 0;

                for (ToolbarItem button : buttons) {

                    // Buttons with a negative slot are packed left to right in list order; those
                    // made in initButtons all have slots of 0 or more, so this pass places none of
                    // them.
                    if (button.getPos() < 0) {

                        DensityUtils.layoutAt(button, currLeft, top);

                        currLeft += button.getMeasuredWidth();

                    }

                }

                for (ToolbarItem button : buttons) {

                    if (button.getPos() >= 0) {

                        // The left edge is the slot times the width, plus half the width
                        // difference from the first listed button; with equal widths that offset
                        // is 0, so menu at slot 2 in 216 px slots starts at 432.
                        DensityUtils.layoutAt(button, button.getPos() * button.getMeasuredWidth() + (button.getMeasuredWidth()
                                - buttons.get(0).getMeasuredWidth()) / 2, top);

                    }

                }

            }

        }

        /**
         * Removing the views leaves the buttons list intact; the flag makes repeated calls do
         * nothing.
         */
        public void detach() {

            if (attached) {

                removeAllViews();

                attached = false;

            }

        }

        /**
         * Re-adds the buttons in list order, marks them as in the toolbar, and restores background,
         * state icons and colours.
         */
        public void attach() {

            if (!attached) {

                for (ToolbarButton button : buttons) {

                    addView(button);

                    button.setInToolbar(true);

                }

                attached = true;

                if (LeThemeManager.getInstance().isDarkTheme()) {

                    applyNightIcons();

                } else {

                    applyDayIcons();

                }

                applyButtonTheme();

            }

        }

        /**
         * Resets the background and the normal, pressed and disabled colours of every listed
         * button from the current theme.
         */
        private void applyButtonTheme() {

            for (ToolbarButton button : buttons) {

                DensityUtils.setBackground(button, LeTheme.getDrawable("toolbar_icon_bg"));

                button.setNormalColor(LeThemeOldApi.getToolbarIcon());

                button.setPressedColor(LeThemeOldApi.getToolbarIconPress());

                button.setDisabledColor(LeThemeOldApi.getDisableColor());

            }

        }

        /**
         * Places the icon at the top, FOOT_WIDTH dp in from the right edge: for a 1080 px strip at
         * 3x density and a 60 px icon, left = 1080 - 129 - 60 = 891. Bounds are set on every draw,
         * but the icon is drawn only while private browsing is enabled.
         */
        protected void onDraw(Canvas canvas) {

            int left = getMeasuredWidth() - DensityUtils.dipToPx(getContext(), FOOT_WIDTH) - noFootIcon.getIntrinsicWidth();

            boolean privateBrowsingEnableSafely = LeExploreManager.getPrivateBrowsingEnableSafely();

            noFootIcon.setBounds(left, 0, left + noFootIcon.getIntrinsicWidth(), 0 + noFootIcon.getIntrinsicHeight());

            if (privateBrowsingEnableSafely) {

                noFootIcon.draw(canvas);

            }

        }

    }

    // Menu button that overlays a small update tag on its icon's top-right corner while showTag is
    // set.
    public class MenuButton extends ToolbarButton {

        /**
         * Tag side in dp, used for both width and height.
         */
        private static final int TAG_SIZE = 9;

        private Drawable updateTag;

        private int tagWidth;

        private int tagHeight;

        public MenuButton(Context context) {

            super(context);

            setWillNotDraw(false);

            updateTag = getResources().getDrawable(R.drawable.menu_update_tag);

            tagWidth = DensityUtils.dipToPx(getContext(), TAG_SIZE);

            tagHeight = DensityUtils.dipToPx(getContext(), TAG_SIZE);

        }

        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            if (showTag) {

                int iconWidth = getIntrinsicWidth();

                int iconHeight = getIntrinsicHeight();

                // The icon is centred, so iconWidth + (width - iconWidth) / 2 is its right edge,
                // and the tag ends 1 dp inside it: width 216, icon 72, tag 27 and 1 dp = 3 px give
                // left 72 + 72 - 27 - 3 = 114.
                int left = iconWidth + (getMeasuredWidth() - iconWidth) / 2 - tagWidth
                        - DensityUtils.dipToPx(getContext(), 1);

                // 2 dp below the icon's top; with height 144 and icon 72 that is 36 + 6 = 42.
                int top = (getMeasuredHeight() - iconHeight) / 2 + DensityUtils.dipToPx(getContext(), 2);

                updateTag.setBounds(left, top, left + tagWidth, top + tagHeight);

                updateTag.draw(canvas);

            }

        }

    }

    // Refresh button that draws the same tag while showRefreshTag is set, further right and higher
    // than the menu's.
    public class RefreshButton extends ToolbarButton {

        private static final int TAG_SIZE = 9;

        private Drawable updateTag;

        private int tagWidth;

        private int tagHeight;

        public RefreshButton(Context context) {

            super(context);

            setWillNotDraw(false);

            updateTag = getResources().getDrawable(R.drawable.menu_update_tag);

            tagWidth = DensityUtils.dipToPx(getContext(), TAG_SIZE);

            tagHeight = DensityUtils.dipToPx(getContext(), TAG_SIZE);

        }

        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            if (showRefreshTag) {

                int iconWidth = getIntrinsicWidth();

                int iconHeight = getIntrinsicHeight();

                // The tag is shifted 3 dp right, so it overhangs the icon's right edge: with the
                // same numbers, left = 72 + 72 - 27 + 9 = 126.
                int left = iconWidth + (getMeasuredWidth() - iconWidth) / 2 - tagWidth
                        + DensityUtils.dipToPx(getContext(), 3);

                // 1 dp below the icon's top, e.g. 36 + 3 = 39.
                int top = (getMeasuredHeight() - iconHeight) / 2 + DensityUtils.dipToPx(getContext(), 1);

                updateTag.setBounds(left, top, left + tagWidth, top + tagHeight);

                updateTag.draw(canvas);

            }

        }

    }

}
