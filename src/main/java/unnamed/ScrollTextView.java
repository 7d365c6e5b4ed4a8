/*
 * Shows a list of strings as single-line text views that a ViewFlipper cycles through with in and
 * out animations. setItems stores the strings and the listener and rebuilds the children. A theme
 * change recomputes the text color and rebuilds them again. stopScrolling tears the flipper down,
 * after which refreshItems does nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

public class ScrollTextView extends LinearLayout implements ThemeListener {

	private Context context;
	private ViewFlipper viewFlipper;
	private View contentView;

	private ArrayList<String> items; // 提供给外部的item泛型封装
    private ScrollTextClickListener clickListener;

    /**
     * Set by applyTheme and applied only when the children are rebuilt.
     */
    private int textColor;

    /**
     * Ends up pointing at the last text view built by refreshItems.
     */
    public TextView mTextView;

    public TextView getmTextView() {
        return mTextView;
    }

    public void setmTextView(TextView mTextView) {
        this.mTextView = mTextView;
    }

    public interface ScrollTextClickListener {
    void onItemClick(View view);
}


	public ScrollTextView(Context context) {
		super(context);
        this.context = context;
		initFlipper();
        applyTheme();
	}

	public ScrollTextView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initFlipper();
        applyTheme();
	}
 
	private void initFlipper() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;

		viewFlipper = new ViewFlipper(context);
		viewFlipper.setInAnimation(context, R.anim.scrolltextview_in); // 进场动画 next()或者setDisplayedChild()触发
		viewFlipper.setOutAnimation(context, R.anim.scrolltextview_out); // 出场动画 next()或者setDisplayedChild()触发

		addView(viewFlipper, params);
		contentView = viewFlipper;

		// Flipping starts at once; the flipper simply has no children until items are set.
		viewFlipper.startFlipping();
	}

    // 外部调用，设置item
	public void setItems(ArrayList<String> items, ScrollTextClickListener listener) {
		this.items = items;
        clickListener = listener;
		refreshItems();
	}

	/**
	 * Drops the flipper permanently; later refreshItems and setItems calls return early because
	 * viewFlipper is null.
	 */
	public void stopScrolling() {
		if (null != contentView) {
			if (null != viewFlipper) {
				viewFlipper.stopFlipping();
				viewFlipper.removeAllViews();
				viewFlipper = null;
			}
			contentView = null;
		}
	}

	/**
	 * Rebuilds every child from items; a null or empty list keeps the current children.
	 */
	public void refreshItems() {
		if (null == items || items.size() == 0 || null == viewFlipper)
			return;

		viewFlipper.removeAllViews();

		for (int i = 0; i < items.size(); i++) {
			final TextView textView = new TextView(context);
			// 14 dp is converted to pixels, so the size is given in pixel units.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(context, 14));
            textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setIncludeFontPadding(false);
			textView.setText(items.get(i));
            setmTextView(textView);
			textView.setTextColor(textColor);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// Each listener passes its own text view, not the one held in mTextView.
						clickListener.onItemClick(textView);
					}
				}
			});

			viewFlipper.addView(textView);
		}
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	/**
	 * Rebuilding the items is what makes the new color visible; during construction items is still
	 * null, so nothing is built.
	 */
	private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            textColor = LeTheme.getColor("Left_Scroll_Text_Night");
        } else {
            textColor = LeTheme.getColor("Left_Scroll_Text_Normal");
        }
        refreshItems();
    }
}
