/*
 * Shows one feedback item full screen: a title bar with a back action on top, an inflated content
 * layout filled from the item in the middle, and a FeedbackGroupView pinned to the bottom. The
 * constructor's order matters: buildViews creates the title bar and content view, bindViews then
 * looks up the text views inside the content view, and onThemeChanged runs last because it uses
 * the title bar and those views. onMeasure gives the content whatever height is left between the
 * two bars, and onLayout stacks the title bar and content from the top and places the bottom bar
 * at the bottom edge.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.theme.LeTheme;

import unnamed.ClickableOverlay;
import unnamed.DensityUtils;
import unnamed.TitleBarView2;

public class QuestionDetailView extends ClickableOverlay {
	private TitleBarView2 titleBar;
	private View contentView;
	private FeedbackGroupView bottomBar;
	private FeedbackItem question;
	private TextView questionTitleView;
	private TextView questionTimeView;
	private TextView questionReplyView;
	private LeFeedbackAssistView assistView;
	
	public QuestionDetailView(Context context, FeedbackItem question) {
		super(context);
		this.question = question;
		// A ViewGroup skips its own drawing by default, so this has to be cleared before the view
		// can paint its own background.
		enableDraw();
		buildViews();
		bindViews();
		onThemeChanged();
	}
	
	private void enableDraw() {
		setWillNotDraw(false);
	}

	private void buildViews() {
		initTitleBar();
		
		// Inflated with a null parent, so the root's XML layout params are not applied; its size
		// comes only from the manual measurement in onMeasure.
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_question_detail_contentview, null);
		addView(contentView);
		
		bottomBar = new FeedbackGroupView(getContext());
		addView(bottomBar);
	}
	
	private void bindViews() {
		questionTitleView = (TextView) contentView.findViewById(R.id.user_question_title);
		questionTitleView.setText(question.getTitle());
		
		questionTimeView = (TextView) contentView.findViewById(R.id.user_question_time);
		questionTimeView.setText(question.getCreatedTime());
		
		questionReplyView = (TextView) contentView.findViewById(R.id.user_question_reply);
		// QuestionListView opens this view only for items whose content is non-empty; trimming
		// drops surrounding whitespace so it doesn't show as blank lines.
		questionReplyView.setText(question.getContent().trim());
		
		// findViewById returns null when the layout has no such id, which is why onThemeChanged
		// checks assistView before using it.
		assistView = (LeFeedbackAssistView) contentView.findViewById(R.id.assist_view);
	}

	@Override
	public void onThemeChanged() {
		// titleBar is used without a null check because buildViews always creates it before this
		// first call in the constructor.
		titleBar.onThemeChanged();
		LeTheme.setFeatureWallpaper(this);
		if(questionTitleView != null) {
			questionTitleView.setTextColor(LeTheme.getColor("HistoryListItem_Title_TextColor"));
		}
		
		if(questionTimeView != null) {
			questionTimeView.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
		}
		
		if(assistView != null) {
			assistView.onThemeChanged();
		}
	}
	
	private void initTitleBar() {
		titleBar = new TitleBarView2(getContext(), "问题详情");
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				// Hides the soft keyboard before leaving, so it doesn't stay open over the screen
				// underneath.
				AppUtils.hideSoftInput(QuestionDetailView.this);
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        // Passing raw ints as specs puts both in UNSPECIFIED mode, because the mode bits are zero,
        // so each bar picks its own height.
        titleBar.measure(screenWidth, 0);
        bottomBar.measure(screenWidth, 0);
        // Example: a height of 1920 with a 144-pixel title bar and a 160-pixel bottom bar leaves
        // 1920 - 144 - 160 = 1616 for the content.
        int contentViewHeight = screenHeight - titleBar.getMeasuredHeight() - bottomBar.getMeasuredHeight();
        DensityUtils.measureView(contentView, screenWidth, contentViewHeight);
        
        setMeasuredDimension(screenWidth, screenHeight);
	}
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int contentViewTop = 0;
        DensityUtils.layoutView(titleBar, 0, contentViewTop);

        contentViewTop += titleBar.getMeasuredHeight();

        DensityUtils.layoutView(contentView, 0, contentViewTop);

        // The bottom bar is placed from this view's own height, not from the content's bottom, so
        // it sits at the lower edge even if the content is shorter.
        int bottomControllerTop = getMeasuredHeight() - bottomBar.getMeasuredHeight();

        DensityUtils.layoutView(bottomBar, 0, bottomControllerTop);
    }
}
