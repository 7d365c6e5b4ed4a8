/*
 * Shows "previous" and "next" text buttons that move the editable-field focus in the current
 * page's web view backward or forward, and logs a statistics event for each move.
 * refreshFocusState asks the web view, through two callbacks, whether focus can move each way.
 * Each answer is posted to the UI thread, where it sets canGoBack or canAdvance and recolors the
 * matching button. The click handlers act only while their flag is true. The constructor, onShow
 * and onUpdate all trigger a refresh. Layout pins the next button near the right edge with the
 * previous button to its left, and onDraw paints a divider midway between them.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

import unnamed.ClickableOverlay;
import unnamed.TextToolbarButton;
import unnamed.ViewUtils;

public class AssistToolBar extends ClickableOverlay {
    /**
     * Sizes in dp, each passed through ViewUtils.dpToPx before it is used for measuring, layout or
     * drawing.
     */
    public static final int TOOLBAR_HEIGHT = 46;
    public static final int RIGHT_MARGIN = 12;
    public static final int BUTTON_GAP = 10;
    public static final int DIVIDER_HEIGHT = 12;
    private AssistButton nextButton;
    private AssistButton previousButton;
    private Drawable dividerDrawable;
    
    /**
     * Written only inside the runnables that refreshFocusState posts. Both start false, so clicks
     * do nothing until the first answers arrive.
     */
    private boolean canAdvance;
    private boolean canGoBack;

    public AssistToolBar(Context context) {
        super(context);
        initButtons();
        initTheme();
        // Must run after initButtons, because the posted runnables recolor nextButton and
        // previousButton.
        refreshFocusState();
    }

    private void initButtons() {
        previousButton = new AssistButton(getContext());
        previousButton.setText(getResources().getString(R.string.assist_tool_previous));
        previousButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// A click is ignored unless the last answer allowed moving back. It is also
            	// ignored when there is no explore manager or web view, and in that case no event
            	// is logged.
            	if(canGoBack){
	                LeExploreManager exploreManager = LeControlCenter.getInstance()
	                        .getCurrentExploreWrapper();
	                if(exploreManager!=null){
	                	LeWebView view;
	                    if ((view=exploreManager.getExploreView())!=null) {
	                        view.backEditableFocus();
	                        trackInput(getResources().getString(R.string.assist_tool_previous));
	                    }
	                }
            	}
            }
        });
        addView(previousButton);

        nextButton =new AssistButton(getContext());
        nextButton.setText(getResources().getString(R.string.assist_tool_next));
        nextButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if(canAdvance){
	                LeExploreManager exploreManager = LeControlCenter.getInstance()
	                        .getCurrentExploreWrapper();
	                if(exploreManager!=null){
	                	LeWebView view;
	                    if ((view=exploreManager.getExploreView())!=null) {
	                        view.advanceEditableFocus();
	                        trackInput(getResources().getString(R.string.assist_tool_next));
	                    }
	                }
            	}
            }
        });
        addView(nextButton);
    }

    private void initTheme() {
        dividerDrawable = LeTheme.getDrawable("suggest_toolbar_divide_line");
        setBackgroundColor(LeTheme.getColor("ExploreAssistToolBar_BackgroundColor"));
    }

    /**
     * Sends an "assist_input"/"click" event whose "input_option" parameter, in slot 1, is the
     * clicked button's label string.
     */
    private void trackInput(String option) {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "input_option", option);
        LeStatisticsManager.trackEvent("assist_input", "click", null, 0, paramMap);
    }

    public void refreshFocusState() {
        LeExploreManager exploreManager = LeControlCenter.getInstance()
                .getCurrentExploreWrapper();
        if (exploreManager != null) {
        	LeWebView view;
            if ((view=exploreManager.getExploreView()) != null) {
                //Refresh the state of next button
            	view.canAdvanceEditableFocus(new ValueCallback<Boolean>() {
            		public void onReceiveValue(Boolean result) {
            			 Logger.log("tpl","canAdvanceEditableFocus : " + result);
                         handleResult(result);
            		};
            		private void handleResult(Boolean result){
            			
                         LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                             public void runSafely() {
                                 if (!result) {
                                	 canAdvance = false;
                                     nextButton.setNormalTextColor(LeThemeOldApi.getSuggestToolbarTextPressed());
                                 } else {
                                	 canAdvance = true;
                                     nextButton.setNormalTextColor(LeThemeOldApi.getSuggestToolbarText());
                                 }
                                 nextButton.invalidate();
                             }
                         });
                     
            		}
            	});
            	
            	//Refresh the state of previous button
            	view.canBackEditableFocus(new ValueCallback<Boolean>() {
            		public void onReceiveValue(Boolean result) {
            			 Logger.log("tpl","canBackEditableFocus : " + result);
                         handleResult(result);
            		};
            		private void handleResult(final Boolean result){
                         LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                             public void runSafely() {
                                 if (!result) {
                                	 canGoBack = false;
                                     previousButton.setNormalTextColor(LeThemeOldApi.getSuggestToolbarTextPressed());
                                 } else {
                                	 canGoBack =true;
                                     previousButton.setNormalTextColor(LeThemeOldApi.getSuggestToolbarText());
                                 }
                                 previousButton.invalidate();
                             }
                         });
                     
            		}
            	});
            }
        }
    }

    /**
     * Only the divider and background are reloaded here. Each AssistButton's own onThemeChanged
     * resets its normal color from the theme, which replaces the color chosen by refreshFocusState
     * until the next refresh.
     */
    public void onThemeChanged() {
        super.onThemeChanged();
        initTheme();
    }

    /**
     * The toolbar takes the full offered width and a fixed 46dp height, whatever heightMeasureSpec
     * says. AssistButton.onMeasure ignores the specs passed to it.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int toolBarWidth = MeasureSpec.getSize(widthMeasureSpec);
        int toolBarHeight = ViewUtils.dpToPx(getContext(), TOOLBAR_HEIGHT);
        previousButton.measure(widthMeasureSpec, heightMeasureSpec);
        nextButton.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(toolBarWidth, toolBarHeight);
    }

    /**
     * Example: width 1080, next button 150 wide, RIGHT_MARGIN 36px, BUTTON_GAP 30px gives nextLeft
     * 1080-150-36 = 894. A 150-wide previous button then gets previousLeft 894-150-60 = 684, so
     * its right edge sits at 834. Both tops use previousButton's height, which equals nextButton's
     * because both measure to 46dp.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int nextButtonLeft = getMeasuredWidth() - nextButton.getMeasuredWidth()
                - ViewUtils.dpToPx(getContext(), RIGHT_MARGIN);
        int nextButtonTop = (getMeasuredHeight() - previousButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(nextButton, nextButtonLeft, nextButtonTop);
        int previousButtonLeft = nextButtonLeft - previousButton.getMeasuredWidth()
                - ViewUtils.dpToPx(getContext(), BUTTON_GAP) * 2;
        int previousButtonTop = nextButtonTop;
        ViewUtils.layoutAt(previousButton, previousButtonLeft, previousButtonTop);
    }

    /**
     * With the numbers from onLayout, left is 1080-150-36-30 = 864, halfway across the 60px gap
     * between 834 and 894. The divider is DIVIDER_HEIGHT tall and centered vertically.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getMeasuredWidth() - nextButton.getMeasuredWidth()
                - ViewUtils.dpToPx(getContext(), RIGHT_MARGIN)
                - ViewUtils.dpToPx(getContext(), BUTTON_GAP);
        int height = ViewUtils.dpToPx(getContext(), DIVIDER_HEIGHT);
        int top = (getMeasuredHeight() - height) / 2;
        dividerDrawable.setBounds(left, top, left + dividerDrawable.getIntrinsicHeight(), top
                + height);
        dividerDrawable.draw(canvas);
    }

    /**
     * Showing or updating the toolbar re-queries the web view, so the flags track the field that
     * currently has focus.
     */
    public void onShow() {
        refreshFocusState();
    }

    public void onHide() {
    }

    public void onUpdate() {
        refreshFocusState();
    }

    /**
     * Draws its label itself with a private Paint and picks the pressed or normal color at each
     * draw. setNormalTextColor overrides the normal color until loadColors runs again.
     */
    public class AssistButton extends TextToolbarButton {
        private Paint textPaint;
        private int normalTextColor;
        private int pressedTextColor2;

        public AssistButton(Context context) {
            super(context);
            initPaint();
            loadColors();
        }

        private void initPaint() {
        	textPaint = new Paint();
			textPaint.setAntiAlias(true);
        }

        /**
         * The text size is set here, so a theme change also changes the width computed in
         * onMeasure.
         */
        private void loadColors() {
        	textPaint.setTextSize(ThemeTextSizes.getToolbarTextSize());
            normalTextColor = LeTheme
                    .getColor("ExploreAssistToolBar_TextButton_TextColor");
            pressedTextColor2 = LeTheme
                    .getColor("ExploreAssistToolBar_TextButton_TextColor_Pressed");
        }

        public void setNormalTextColor(int color) {
            normalTextColor = color;
        }

        public void setPressedTextColor(int color) {
            pressedTextColor2 = color;
        }

        public void onThemeChanged() {
            super.onThemeChanged();
            loadColors();
        }

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is the label's text width plus getPadding(3) on each side. For example, text
            // 90 wide with padding 15 gives 120. Height is always 46dp.
            int textWidth = (int) textPaint.measureText(getText());
            setMeasuredDimension(textWidth + ThemeTextSizes.getPadding(3) * 2,
                    ViewUtils.dpToPx(getContext(),TOOLBAR_HEIGHT));
        }

        /**
         * super.onDraw is not called, so only this label is drawn. shadowOffsetY, inherited from
         * TextToolbarButton, shifts the centered baseline down.
         */
        protected void onDraw(Canvas canvas) {
            int left = TextMeasureUtils.getCenteredX(getMeasuredWidth(),
                    textPaint, getText());
            int top = TextMeasureUtils.getCenteredY(getMeasuredHeight(),
                    textPaint)
                    + shadowOffsetY;
            if (isPressed()) {
            	textPaint.setColor(pressedTextColor2);
            } else {
            	textPaint.setColor(normalTextColor);
            }
            canvas.drawText(getText(), left, top,textPaint);
        }
    }
}
