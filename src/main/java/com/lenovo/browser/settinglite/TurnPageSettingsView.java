/*
 * Shows a full-size page with two page-turning switches, one for an on-screen button and one for
 * the volume keys, both stored as boolean preferences that start false. The outer view hosts a
 * scroll container holding the panel. The panel builds the items, appends each to the list passed
 * to the constructor and adds its view to a single settings group. Changing the button switch
 * shows or hides an overlay on the current browsing window, and both switches report an open or
 * close statistics event.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.settinglite.SettingItem.ItemLayoutParams;
import com.lenovo.browser.settinglite.SettingItem.ItemType;
import com.lenovo.browser.settinglite.SettingItem.SettingItemListener;
import com.lenovo.browser.settinglite.SettingValue.SwitchSettingValue;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFrameView;
import unnamed.BooleanSetting;
import unnamed.MessageContainer;
import unnamed.ThemeListener;
import unnamed.ViewUtils;

public class TurnPageSettingsView extends BaseFrameView {
    private MessageContainer mScrollView;
    private TurnPageSettingsPanel mPanel;
    private SettingGroupView mHomeItemsLayout;

    private static final int ITEM_ID_TURN_PAGE_BUTTON = 0;
    private static final int ITEM_ID_TURN_PAGE_VOLUME = 1;

    /**
     * Replaced in the constructor by the caller's list, to which the panel appends every item it
     * creates.
     */
    private List<SettingItem> mTotalItems = new ArrayList<SettingItem>();

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * The caller's list must be assigned before initViews, because building the panel appends the
     * items to mTotalItems; the theme wallpaper is applied last.
     */
    public TurnPageSettingsView(Context context, List<SettingItem> mTotalItems) {
        super(context);
        setWillNotDraw(false);
        this.mTotalItems = mTotalItems;
        initViews();
        applyWallpaper();
    }

    @Override
    public void onThemeChanged() {
        // Reapplies the feature wallpaper so the background follows the new theme.
        applyWallpaper();
    }

    private void initViews() {
        mScrollView = new MessageContainer(getContext());
        mScrollView.setPadding(0, 0, 0, 0);
        addView(mScrollView);
        mPanel = new TurnPageSettingsPanel(getContext());
        mScrollView.addView(mPanel);
    }

    /**
     * Takes the full size given by the specs and gives the scroll container the same size;
     * onLayout then places it at the top-left.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measure(mScrollView, width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layout(mScrollView, 0, 0);
    }

    public class TurnPageSettingsPanel extends SettingGroupLayout implements ThemeListener {

        private SettingItem turnPageButtonItem;
        private SettingItem turnPageVolumeItem;

        public TurnPageSettingsPanel(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setWillNotDraw(false);
            initItems();
            applyDividerStyle();
        }

        /**
         * A negative top padding of one divider height pulls the content up by that much. Each
         * settings-group child gets the same LayoutParams instance with a bottom margin of theme
         * size 6. This runs after initItems, so the group already exists.
         */
        private void applyDividerStyle() {
            Drawable divider = LeTheme.getDrawable("divide_line");
            setPadding(0, -divider.getIntrinsicHeight(), 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // bottom margin below each settings group
            for (int i = 0; i < getChildCount(); ++i) {
                View v = getChildAt(i);
                if (v instanceof SettingGroupView) {
                    params.setMargins(0, 0, 0, ThemeTextSizes.getPixelSize(6));
                    v.setLayoutParams(params);
                }
            }
        }

        /**
         * The group is added to the panel first and both items are then appended to it in order;
         * focus goes to the first row.
         */
        private void initItems() {
            ItemLayoutParams params = new ItemLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            mHomeItemsLayout = new SettingGroupView(getContext());
            addView(mHomeItemsLayout);

            turnPageButtonItem = createTurnPageButton(params.first());
            turnPageVolumeItem = createTurnPageVolume(params.second());

            // The index values match the order in which addItem is called below.
            turnPageButtonItem.data.style = 2;
            turnPageButtonItem.data.index = 0;

            turnPageVolumeItem.data.style = 2;
            turnPageVolumeItem.data.index = 1;

            addItem(turnPageButtonItem);
            addItem(turnPageVolumeItem);
            if (mHomeItemsLayout.getChildCount() > 0) {
                mHomeItemsLayout.getChildAt(0).requestFocus();
            }
        }

        /**
         * Records the item in the shared list before creating and adding its view.
         */
        private void addItem(SettingItem item) {
            mTotalItems.add(item);
            mHomeItemsLayout.addView(item.createView(getContext()));
        }

        /**
         * Switch bound to the boolean preference turn_page_button (default false); a change
         * updates the browsing window's overlay, logs the new value and sends a statistics event.
         */
        private SettingItem createTurnPageButton(ItemLayoutParams params) {
            String title = getContext().getString(R.string.settings_turn_page_button);
            ItemType type = ItemType.SWITCH;
            SwitchSettingValue value = new SwitchSettingValue(
                    new BooleanSetting(DataType.BOOLEAN, "turn_page_button", false));
            SettingItemListener listener = new SettingItemListener() {

                @Override
                public void onValueChanged(SettingValue value) {
                    syncExploreWindow();
                    Logger.debug("LeTurnPage:" + value.preference.getBoolean());
                    trackToggle("button", "turnpage", "status", value.preference.getBoolean());
                }

                @Override
                public void onAttach(SettingValue value) {
                }

                @Override
                public void onPendingValue(SettingValue value) {
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void onSelfHandle() {
                }
            };

            return new SettingItem(ITEM_ID_TURN_PAGE_BUTTON, title, null, null, type, value, params, listener,
                    "setting_turn_page_button_item");
        }

        /**
         * Switch bound to turn_page_volumn (default false); in this view a change only sends a
         * statistics event.
         */
        private SettingItem createTurnPageVolume(ItemLayoutParams params) {
            String title = getContext().getString(R.string.settings_turn_page_volumn);
            ItemType type = ItemType.SWITCH;
            SwitchSettingValue value = new SwitchSettingValue(new BooleanSetting(DataType.BOOLEAN,
                    "turn_page_volumn", false));
            SettingItemListener listener = new SettingItemListener() {

                @Override
                public void onValueChanged(SettingValue value) {
                    trackToggle("volume", "turnpage", "status", value.preference.getBoolean());
                }

                @Override
                public void onAttach(SettingValue value) {
                }

                @Override
                public void onPendingValue(SettingValue value) {
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void onSelfHandle() {
                }
            };

            return new SettingItem(ITEM_ID_TURN_PAGE_VOLUME, title, null, null, type, value, params, listener,
                    "setting_turn_page_volumn_item");
        }

        /**
         * Stores open or close under valueKey at slot 1 and sends it with label as the first
         * trackEvent argument and action as the second. Example: turning the button switch on
         * sends (button, turnpage) with status=open.
         */
        private void trackToggle(String label, String action, String valueKey, boolean valueBoolean) {
            ParamMap paramMap = new ParamMap();
            if (valueBoolean) {
                paramMap.put(1, valueKey, "open");
            } else {
                paramMap.put(1, valueKey, "close");
            }
            LeStatisticsManager.trackEvent(label, action, null, 0, paramMap);
        }

        /**
         * Reads the checked state from the button item's own value, not from the callback
         * argument, then shows the overlay when checked and hides it otherwise. It does nothing
         * when there is no current browsing wrapper.
         */
        private void syncExploreWindow() {
            SwitchSettingValue turnPageButtonValue = (SwitchSettingValue) turnPageButtonItem.data.value;
            boolean turnButton = turnPageButtonValue.isChecked();
            LeExploreManager leExploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
            if (leExploreManager != null) {
                if (turnButton) {
                    leExploreManager.getExploreWindow().showOverlay();
                } else {
                    leExploreManager.getExploreWindow().hideOverlay();
                }
            }
        }

    }
}
