/*
 * Shows the user's feedback questions full screen as a list under a title bar whose back action
 * leaves full screen. The view and its QuestionListAdapter share the same questions list, so a
 * clicked position indexes straight into it. Clicking an item that has reply content opens a
 * QuestionDetailView full screen. reloadData fetches a new list from LeFeedbackManager and hands
 * it to the adapter, and onThemeChanged rebinds the rows so they take the new colours.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.theme.LeTheme;

import java.util.List;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.PageTransition;
import unnamed.TitleBarView2;

public class QuestionListView extends BaseFrameView implements AdapterView.OnItemClickListener {
	private TitleBarView2 titleBar;
	private ListView listView;
	private QuestionListAdapter adapter;
	private List<FeedbackItem> questions;
	
	public QuestionListView(Context context, List<FeedbackItem> questionList) {
		super(context);
		questions = questionList;
		enableDraw();
		// buildListView creates the title bar first, so onThemeChanged can use it straight
		// afterwards.
		buildListView();
		onThemeChanged();
	}

	private void enableDraw() {
		setWillNotDraw(false);
	}

	private void buildListView() {
		initTitleBar();
		
		listView=new ListView(getContext());
	    listView.setDivider(null);
        // A cache colour hint of 0 keeps the list transparent while scrolling, so the wallpaper
        // behind it stays visible.
        listView.setCacheColorHint(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setOnItemClickListener(this);
        
        adapter = new QuestionListAdapter(getContext());
        // If questionList is null the adapter keeps its empty list, so no rows exist and
        // onItemClick cannot run against the null field.
        adapter.setItems(questions);
        listView.setAdapter(adapter);
        
        addView(listView);
	}
	
	public void reloadData() {
		// The new list replaces the field and is given to the adapter, so click positions and rows
		// stay matched.
		questions = LeFeedbackManager.getInstance().convertUserQuestionDataToModels();
		if(adapter != null) {
			adapter.setItems(questions);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onThemeChanged() {
		titleBar.onThemeChanged();
		LeTheme.setFeatureWallpaper(this);
		if(adapter != null) {
			// Setting the adapter again after notifying makes the list rebuild its rows, and the
			// adapter re-reads LeTheme colours as it binds each one.
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
	}
	
	private void initTitleBar() {
		titleBar = new TitleBarView2(getContext(), "我的反馈");
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				AppUtils.hideSoftInput(QuestionListView.this);
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FeedbackItem item = questions.get(position);
		// Items with an empty reply don't open, matching the adapter, which hides the reply line
		// for them.
		if(!TextUtils.isEmpty(item.getContent())) {
			QuestionDetailView detailView = new QuestionDetailView(getContext(), item);
			LeControlCenter.getInstance().showFullScreen(detailView, new PageTransition.Listener() {	
				@Override
				public boolean isEnabled() {
					return true;
				}
			});
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int screenHeight = MeasureSpec.getSize(heightMeasureSpec);

        titleBar.measure(screenWidth, 0);

        // The list gets the full width and whatever height the title bar leaves.
        DensityUtils.measureView(listView, screenWidth, screenHeight - titleBar.getMeasuredHeight());

        setMeasuredDimension(screenWidth, screenHeight);
    }
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int contentViewTop = 0;
        DensityUtils.layoutView(titleBar, 0, contentViewTop);
        contentViewTop += titleBar.getMeasuredHeight();
        DensityUtils.layoutView(listView, 0, contentViewTop);
    }

}
