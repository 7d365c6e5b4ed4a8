/*
 * Builds the full search page by stacking a SearchTitleBar, a SuggestListView and an optional
 * clear-records button from top to bottom. Measuring gives the title bar its own height and then
 * hands the rest to the list, minus the clear button's height when clearVisible is set; layout
 * places the views in that same order, so the button sits below the list. Both measuring and
 * layout read clearVisible, so refresh, hide and show change the flag and request layout together.
 * The clear button opens a confirmation dialog; confirming clears the stored records, regenerates
 * suggestions for empty text and hides the button. The panel also builds the PageTransition
 * callbacks, which refresh the homepage and empty the input when the page hides.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.theme.LeTheme;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.FrameDialog;
import unnamed.ListModel;
import unnamed.OverlayDialog;
import unnamed.PageTransition;

public class SearchPanel extends BaseFrameView implements View.OnClickListener {
    /**
     * onClick uses this fixed id to recognise the clear button.
     */
    public static final int CLEAR_BUTTON_ID = 4;

    private SearchTitleBar titleBar;
    private SuggestListView suggestList;
    private ClearRecordView clearRecordButton;
    private SearchListener searchListener;
    private ListModel<SuggestItemModel> searchGroups;
    private Drawable dividerLine;

    private boolean clearVisible;

    public SearchPanel(Context context, ListModel<SuggestItemModel> groups) {
        super(context);
        this.searchGroups = groups;
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        titleBar = new SearchTitleBar(getContext());
        addView(titleBar);

        clearRecordButton = new ClearRecordView(getContext());
        clearRecordButton.setOnClickListener(this);
        clearRecordButton.setId(CLEAR_BUTTON_ID);
        clearRecordButton.setText(R.string.sug_clear_search_record);
        // The visibility result is not used here, because clearVisible is set to true just below;
        // the real state is copied in later by refreshClearButton, which onShown calls.
        clearRecordButton.updateVisibility();
        addView(clearRecordButton);
        clearVisible = true;

        suggestList = new SuggestListView(getContext(), searchGroups);
        suggestList.setTag("search_listview");
        // The same handler instance goes to the list and is returned by getListener.
        searchListener = new SearchKeywordHandler();
        suggestList.setSearchListener(searchListener);
        addView(suggestList);
    }

    /** Called once the page is shown: the input takes the focus and the clear button follows the records. */
    public void onShown() {
        titleBar.focusInput();
        refreshClearButton();
    }

    public void setSelectedGroup(int index) {
        if (titleBar != null) {
            titleBar.setSelected(index);
        }
    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
        dividerLine = LeTheme.getDrawable("divide_line");
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The divider is drawn after the children, so it lies on top of them at the title bar's
        // bottom edge, and only while there are groups; dividerLine is set by onThemeChanged,
        // which the constructor calls.
        if (searchGroups.size() != 0) {
            int layerHeight = titleBar.getMeasuredHeight();
            dividerLine.setBounds(0, layerHeight, getMeasuredWidth(),
                    layerHeight + dividerLine.getIntrinsicHeight());
            dividerLine.draw(canvas);
        }
    }

    public SearchListener getListener() {
        return searchListener;
    }

    public SearchTitleBar getTitlebar() {
        return titleBar;
    }


    public void setSearchText(String text) {
        titleBar.setText(text);
        // Selecting all of the text means the next keystroke replaces the preset text instead of
        // adding to it.
        titleBar.selectAll();
    }

    public void refreshClearButton() {
        if (clearRecordButton != null) {
            // updateVisibility's boolean result becomes the new flag, so measuring and layout
            // follow the button's real state.
            clearVisible = clearRecordButton.updateVisibility();
            requestLayout();
        }
    }

    public void hideClearButton() {
        // If the button is already hidden, this returns without starting another layout pass;
        // showClearButton below does the same in the other direction.
        if (clearVisible) {
            clearVisible = false;
            requestLayout();
            clearRecordButton.setVisibility(View.GONE);
        }
    }

    public void showClearButton() {
        if (!clearVisible) {
            clearVisible = true;
            requestLayout();
            clearRecordButton.setVisibility(View.VISIBLE);
        }
    }

    public PageTransition.FeatureViewCallback createHomepageCallback() {
        return new PageTransition.FeatureViewAdapter() {

            @Override
            public void onHide(View fv) {
                // Emptying the title bar also fires its onTextChanged, which refreshes the clear
                // button and regenerates suggestions for empty text.
                LeCustomManager.getInstance().freshHomepage();
                titleBar.setText("");
            }

            @Override
            public boolean isPopupShowing() {
                return titleBar.isPopupShowing();
            }

            @Override
            public void dismissPopup() {
                titleBar.dismissPopup();
            }
        };
    }

    /**
     * This is the same as the homepage callback except that it also overrides createAnimation to
     * return null.
     */
    public PageTransition.FeatureViewCallback createAnimatedCallback() {
        return new PageTransition.FeatureViewAdapter() {

            @Override
            public void onHide(View fv) {
                LeCustomManager.getInstance().freshHomepage();
                titleBar.setText("");
            }

            @Override
            public boolean isPopupShowing() {
                return titleBar.isPopupShowing();
            }

            @Override
            public void dismissPopup() {
                titleBar.dismissPopup();
            }

            @Override
            public Animation createAnimation(PageTransition transition) {
                return null;
            }

        };
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        DensityUtils.measureView(titleBar, width, 0);
        // For example, a height of 1000 with a 200 px title bar and a 100 px clear button leaves
        // 700 px for the list.
        int suggestHeight = height - titleBar.getMeasuredHeight();
        if (clearVisible) {
            // The clear button is measured with the panel's own specs, so its height comes from
            // its own measuring within the full height.
            clearRecordButton.measure(widthMeasureSpec, heightMeasureSpec);
            suggestHeight -= clearRecordButton.getMeasuredHeight();
        }
        DensityUtils.measureView(suggestList, width, suggestHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int yOffSet = 0;
        DensityUtils.layoutView(titleBar, 0, yOffSet);
        yOffSet += titleBar.getMeasuredHeight();
        // The list goes straight under the title bar, and the clear button is placed after the
        // list's measured height.
        DensityUtils.layoutView(suggestList, 0, yOffSet);
        yOffSet += suggestList.getMeasuredHeight();
        if (clearVisible) {
            DensityUtils.layoutView(clearRecordButton, 0, yOffSet);
            yOffSet += clearRecordButton.getMeasuredHeight();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == CLEAR_BUTTON_ID) {
            showClearRecordDialog();
        }
    }

    private void showClearRecordDialog() {
        final OverlayDialog dialog = new OverlayDialog(getContext());
        FrameDialog content = new FrameDialog(getContext());
        content.setTitle(R.string.sug_clear_search_record);
        content.setMessage(R.string.sug_clear_search_record_or_not);
        content.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed without hiding the soft keyboard, so the input stays
                // ready for typing.
                dialog.dismissWithoutHideInput();
                LeSearchRecordManager.getInstance().clearRecord();
                StringUtils2.showToast(LeMainActivity.instance, R.string.sug_clear_search_record_done);
                // Suggestions are regenerated for empty text so the list drops the records that
                // were just cleared.
                LeSearchManager.getInstance().generateSuggest("");
                hideClearButton();
            }
        });
        content.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismissWithoutHideInput();
            }
        });
        dialog.setContentView(content);
        dialog.showWithAnim();
    }
}
