/*
 * Title bar with a back icon, a centered title and a right-aligned clear label. Two transparent
 * fixed-width views sit over the icon and the label, catch taps and forward them to a
 * MessageInputListener. Clear taps are ignored unless setClearEnabled(true) was called, and the
 * label's color follows the same flag. applyTheme reapplies the text colors, back-icon tint and
 * bottom divider; it runs at construction, on theme changes and on every clear-state change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class MessagingTitleBarView extends ViewGroup implements ThemeListener,
        MessageInputContract.MessageInputView {

    private ImageView backIcon;
    private TextView titleText;
    private TextView clearText;
    
    private View backArea;
    private View clearArea;
    
    private int leftMargin;
    private int rightMargin;
    private int buttonWidth;
    
    private MessageInputContract.MessageInputListener messagingListener;
    
    private Drawable dividerDrawable;
    
    /**
     * Starts false, so clear stays inert until the panel reports unread messages.
     */
    private boolean clearEnabled = false;

    public MessagingTitleBarView(Context context) {
        super(context);

        // ViewGroups skip onDraw by default; without this call the bottom divider would never be
        // drawn.
        this.setWillNotDraw(false);
         
        initDimensions();
        createViews();
        setListeners();
        applyTheme();
    }

    private void initDimensions() {
        // Converted once from dp: the back icon's left inset, the clear label's right inset, and
        // the width of both touch areas.
        leftMargin = ViewUtils.dipToPx(getContext(), 8);
        rightMargin = ViewUtils.dipToPx(getContext(), 17);
        buttonWidth = ViewUtils.dipToPx(getContext(), 60);
    }

    private void createViews() {
        backIcon = new ImageView(getContext());
        backIcon.setImageResource(R.drawable.feature_titlebar_back);
        addView(backIcon);
        
        titleText = new TextView(getContext());
        titleText.setText("消息");
        titleText.setTextSize(17);
        titleText.setGravity(Gravity.CENTER);
        addView(titleText);

        clearText = new TextView(getContext());
        clearText.setText("清空");
        clearText.setTextSize(14);
        clearText.setGravity(Gravity.CENTER);
        addView(clearText);

        // Transparent touch areas covering the back icon and the clear text
        backArea = new View(getContext());
        // Added after the visible views so they sit on top and are offered touches first, which
        // makes them the click targets.
        addView(backArea);
        clearArea = new View(getContext());
        addView(clearArea);
    }

    private void setListeners() {
    	backArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messagingListener != null) {
                    // The back area reports through onSendClicked; the panel treats that as
                    // leaving full screen.
                    messagingListener.onSendClicked();
                }
            }
        });
    	
    	clearArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked at tap time, so while clear is disabled a tap reaches the
                // area but notifies no one.
                if (messagingListener != null && clearEnabled) {
                    messagingListener.onClearClicked();
                }
            }
        });
    }

    private void applyTheme() {
        dividerDrawable = LeTheme.getDrawable("divide_line");
        titleText.setTextColor(LeTheme
                .getColor("FrameTitleBar_Title_TextColor"));

        // Night themes get one fixed tint and custom themes another, while the default theme
        // clears any tint left by a previous theme.
        if (LeThemeManager.getInstance().isNightTheme()) {
        	backIcon.setColorFilter(new PorterDuffColorFilter(Color
                    .parseColor("#ff66686b"),
                    PorterDuff.Mode.SRC_ATOP));
        } else if (LeThemeManager.getInstance().isCustomTheme()) {
        	backIcon.setColorFilter(new PorterDuffColorFilter(Color
                    .parseColor("#ffffffff"),
                    PorterDuff.Mode.SRC_ATOP));
        } else {
        	backIcon.clearColorFilter();
        }
        final int colorEnabled = LeTheme.getColor("MessagingTitleBar_ClearTextColor_Enabled");
        final int colorDisabled = LeTheme.getColor("MessagingTitleBar_ClearTextColor_Disabled");
        // Both colors are re-read on each call, so a theme change also refreshes the label's
        // current enabled or disabled color.
        clearText.setTextColor(clearEnabled ? colorEnabled : colorDisabled);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children fill the height below the top padding the panel sets for the status bar: an
        // exact 72 px spec with 24 px padding gives 48 px.
        final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop();
        // Unspecified widths let the icon and texts take their natural width; exact heights let
        // Gravity.CENTER center the text vertically.
        backIcon.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        titleText.measure(
        		MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        		MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        clearText.measure(
        		MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        		MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        
        backArea.measure(
        		MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
        		MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        
        clearArea.measure(
        		MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
        		MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int y = getPaddingTop();
        int x = leftMargin;
        ViewUtils.layoutView(backIcon, x, y);
        
        // Centers the title across the full width: a 1080 px bar and a 200 px title place it at x
        // 440.
        x = (getMeasuredWidth() - titleText.getMeasuredWidth()) / 2;
        ViewUtils.layoutView(titleText, x, y);
        
        // Right-aligns the clear label, leaving rightMargin after it.
        x = getMeasuredWidth() - rightMargin - clearText.getMeasuredWidth();
        ViewUtils.layoutView(clearText, x, y);
        
        x = 0;
        // Touch areas hug the outer edges at buttonWidth, regardless of the icon or label width.
        ViewUtils.layoutView(backArea, x, y);
        
        x = getMeasuredWidth() - clearArea.getMeasuredWidth();
        ViewUtils.layoutView(clearArea, x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The divider spans the bottom edge at its intrinsic height, on top of the background.
        dividerDrawable.setBounds(0,
                getMeasuredHeight() - dividerDrawable.getIntrinsicHeight(),
                getMeasuredWidth(), getMeasuredHeight());
        dividerDrawable.draw(canvas);
    }

    @Override
    public void setMessagingView(MessageInputContract.MessageInputListener listener) {
        messagingListener = listener;
    }

	@Override
	public void setClearEnabled(boolean enabled) {
		clearEnabled = enabled;
		// Reapplies the whole theme, which recolors the clear label.
		applyTheme();
	}

	@Override
	public View getView() {
		return this;
	}
}
