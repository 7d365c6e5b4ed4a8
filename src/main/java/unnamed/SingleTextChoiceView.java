/*
 * A dialog body that lists plain text options and has no OK button. addItem adds a
 * TextChoiceItemView child for each id and text, and a click passes the item's id straight to
 * OnTextChoiceListener without keeping a selection. Rows are 52 dp high and stacked from
 * contentTop. The shared dividerDrawable, reloaded on theme change, draws a line above the list
 * and between rows, and each row also draws it along its own top.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.ArrayList;
import java.util.List;

/**
 * 纯文字选择的对话框内容
 */
public class SingleTextChoiceView extends FrameDialog implements View.OnClickListener {
	
	private static final int topOffset = 0;
	// 52dp - 行高
	private static final int rowHeight = 52;
	
	public interface OnTextChoiceListener {
		public void onChoice(int choice);
	}
	
	public class TextChoiceItemView extends TextButton {

		public TextChoiceItemView(Context context, String text) {
			super(context, text);

			// 确保onDraw被执行
			setWillNotDraw(false);
			
			loadTheme();
		}

		private void loadTheme() {
			setTextSize(ThemeTextSizes.getContentTextSize());
			setTextColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_TextColor"));
			setTextPressedColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_TextColor_Pressed"));
			setPressBgColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_BackgroundColor_Pressed"));
			setFocusBgColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_BackgroundColor_Focused"));
			// setBackground exists only from API 16, so older releases go through
			// setBackgroundDrawable with the same state-colored drawable.
			if(Build.VERSION.SDK_INT >= 16){
				setBackground(LeTheme.getDrawableWithStateColor("dialog_button", null));
			}else { 
				setBackgroundDrawable(LeTheme.getDrawableWithStateColor("dialog_button", null));
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int newWidth;
			int newHeight;

			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);

			newWidth = width;
			// A height size of 0 falls back to the 52 dp row height.
			newHeight = height == 0 ? DensityUtils.dipToPx(getContext(), rowHeight)
					: height;

			setMeasuredDimension(newWidth, newHeight);
		    
		}
			
		@SuppressLint("NewApi")
		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			loadTheme();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// dividerDrawable belongs to the enclosing dialog, so each row draws the dialog's
			// current divider along its top edge.
			super.onDraw(canvas);

			// 顶部分割线
			dividerDrawable.setBounds(0, 0, getMeasuredWidth(),
					dividerDrawable.getIntrinsicHeight());
			dividerDrawable.draw(canvas);
		}

	}
	
	private List<TextChoiceItemView> items = new ArrayList<TextChoiceItemView>();
	private OnTextChoiceListener choiceListener;
	private Drawable dividerDrawable;

	public SingleTextChoiceView(Context context) {
		super(context);

		initDimens();

		setHasOkButton(false);
	}

	private void initDimens() {
		dividerDrawable = LeTheme.getDrawable("divide_line");
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();

		initDimens();
	}

	public void addItem(int id, String text) {
		TextChoiceItemView item = new TextChoiceItemView(getContext(), text);
		item.setId(id);
		item.setOnClickListener(this);
		
		addView(item);
		items.add(item);
	}

	public void setSingleTextChoiceListener(OnTextChoiceListener listener) {
		this.choiceListener = listener;
	}

	@Override
	public void onClick(View v) {
		TextChoiceItemView item = (TextChoiceItemView) v;
		// Every click reports the id, repeat clicks on the same row included; nothing is reported
		// while no listener is set.
		if (choiceListener != null) {
			choiceListener.onChoice(item.getId());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int scale1 = dialogWidth;
		
		int measuredWidth = scale1;
		// Height is contentTop plus buttonHeight plus 52 dp per row: at 2 px per dp, with
		// contentTop 60, buttonHeight 104 and three rows, that is 60 + 104 + 312 = 476.
		int measuredHeight = topOffset + contentTop + buttonHeight;

		int scale2 = DensityUtils.dipToPx(getContext(), rowHeight);
		
		measuredHeight += items.size() * scale2;

		for (TextChoiceItemView item : items) {
			// Rows span the full dialogWidth, without the side inset that SingleChoiceView
			// applies.
			DensityUtils.measureExactly(item, scale1, scale2);
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int scale = DensityUtils.dipToPx(getContext(), rowHeight);
		// Rows are laid out at x 0 from contentTop down, one row height apart, matching the
		// heights added in onMeasure.
		int top2 = topOffset + contentTop
				+ DensityUtils.dipToPx(getContext(), 0);

		for (TextChoiceItemView item : items) {
			DensityUtils.layoutChild(item, 0, top2);
			top2 += scale;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The first line sits at contentTop, the top of the first row, and is drawn even when
		// there are no items.
		int top = contentTop;

		// 顶部分割线
		dividerDrawable.setBounds(0, top, getMeasuredWidth(), top
				+ dividerDrawable.getIntrinsicHeight());
		dividerDrawable.draw(canvas);
		
		// 分割线
		for (int i = 1; i < items.size(); ++i) {
			// Each further line goes at the sum of the earlier rows' measured heights: rows of 104
			// px from contentTop 60 put lines at 60, 164 and 268 for three rows, and a single row
			// gets only the top line.
			top += items.get(i - 1).getMeasuredHeight();

			dividerDrawable.setBounds(0, top, getMeasuredWidth(), top + dividerDrawable.getIntrinsicHeight());
			dividerDrawable.draw(canvas);
		}
		
	}
}
