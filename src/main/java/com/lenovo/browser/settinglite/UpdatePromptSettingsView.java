/*
 * Shows a full-size page with two switches for update prompts, one for news and one for app
 * installs, each a boolean preference that starts true. The outer view hosts a scroll container
 * holding the panel. The panel builds both items, appends them to the list passed to the
 * constructor and places their views in one settings group. Each switch change passes its checked
 * state to the main page manager's matching tag flag and reports an open or close statistics
 * event.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.home.right.main.LeMainPageManager;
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
import unnamed.ViewUtils;

public class UpdatePromptSettingsView extends BaseFrameView {
    private MessageContainer mScrollView;
    private UpdatePromptSettingsPanel mPanel;
    private SettingGroupView mHomeItemsLayout;

    private static final int ITEM_ID_NEWS_PROMPT = 0;
    private static final int ITEM_ID_APP_INSTALL_PROMPT = 1;

    /**
     * Replaced in the constructor by the caller's list, to which the panel appends both items.
     */
    private List<SettingItem> mTotalItems = new ArrayList<SettingItem>();

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * Assigns the caller's list before initViews, because building the panel appends both items to
     * it; the wallpaper is applied last.
     */
    public UpdatePromptSettingsView(Context context, List<SettingItem> mTotalItems) {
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
        mPanel = new UpdatePromptSettingsPanel(getContext());
        mScrollView.addView(mPanel);
    }

    /**
     * Takes the full size given by the specs and measures the scroll container to the same size;
     * onLayout places it at the top-left.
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

    public class UpdatePromptSettingsPanel extends SettingGroupLayout {

        public UpdatePromptSettingsPanel(Context context) {
            super(context);
            setWillNotDraw(false);
            initItems();
            applyDividerStyle();
        }

        /**
         * A negative top padding of one divider height pulls the content up. Each settings-group
         * child shares one LayoutParams instance with a bottom margin of theme size 6. The group
         * must already be a child when this runs, which initItems ensures.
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
         * The group is filled first and only then added to the panel, before applyDividerStyle
         * looks for it; focus goes to its first row.
         */
        private void initItems() {
            ItemLayoutParams params = new ItemLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mHomeItemsLayout = new SettingGroupView(getContext());
            SettingItem newsPromptItem = createNewsPromptItem(params.first());
            SettingItem appInstallItem = createAppInstallPromptItem(params.second());
            newsPromptItem.data.style = 2;
            newsPromptItem.data.index = 0;
            appInstallItem.data.style = 2;
            appInstallItem.data.index = 1;
            addItem(newsPromptItem);
            addItem(appInstallItem);
            addView(mHomeItemsLayout);
            if (mHomeItemsLayout.getChildCount() > 0) {
                mHomeItemsLayout.getChildAt(0).requestFocus();
            }
        }

        /**
         * Records the item in the caller's list, then adds its view to the group.
         */
        private void addItem(SettingItem item) {
            mTotalItems.add(item);
            mHomeItemsLayout.addView(item.createView(getContext()));
        }

        /**
         * Switch bound to setting_update_prompt_news_enable (default true); a change sets the main
         * page's RSS tag flag to the checked state and sends a news/update event with status open
         * or close.
         */
        private SettingItem createNewsPromptItem(ItemLayoutParams params) {
            String title = getContext().getString(R.string.settings_news_enable_update_prompt);
            ItemType type = ItemType.SWITCH;
            SwitchSettingValue value = new SwitchSettingValue(new BooleanSetting(
                    DataType.BOOLEAN, "setting_update_prompt_news_enable", true));
            SettingItemListener listener = new SettingItemListener() {

                @Override
                public void onValueChanged(SettingValue value) {
                    LeMainPageManager.getInstance().setShowRssTag(((SwitchSettingValue) value).isChecked());
                    ParamMap paramMap = new ParamMap();
                    paramMap.put(1, "status", ((SwitchSettingValue) value).isChecked() ? "open"
                            : "close");
                    LeStatisticsManager.trackEvent("news", "update", null, 0, paramMap);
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

            return new SettingItem(ITEM_ID_NEWS_PROMPT, title, null, null, type, value, params, listener, null);
        }

        /**
         * Switch bound to setting_update_prompt_app_install_enable (default true); a change sets
         * the main page's store tag flag to the checked state and sends an install/update event
         * with status open or close.
         */
        private SettingItem createAppInstallPromptItem(ItemLayoutParams params) {
            String title = getContext().getString(R.string.settings_lestore_enable_update_prompt);
            ItemType type = ItemType.SWITCH;
            SwitchSettingValue value = new SwitchSettingValue(new BooleanSetting(
                    DataType.BOOLEAN, "setting_update_prompt_app_install_enable", true));
            SettingItemListener listener = new SettingItemListener() {

                @Override
                public void onValueChanged(SettingValue value) {
                    LeMainPageManager.getInstance().setShowLeStoreTag(((SwitchSettingValue) value).isChecked());
                    ParamMap paramMap = new ParamMap();
                    paramMap.put(1, "status", ((SwitchSettingValue) value).isChecked() ? "open"
                            : "close");
                    LeStatisticsManager.trackEvent("install", "update", null, 0, paramMap);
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

            return new SettingItem(ITEM_ID_APP_INSTALL_PROMPT, title, null, null, type, value, params, listener,
                    null);
        }

    }
}
