package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of TabButtons side by side. A tap selects a tab, tells the listener, and turns a linked
 * GalleryView to the same page.
 */
public class TabEvents extends ViewGroup implements ThemeListener {

    public interface TabListener {
        default void onTabSelected(int index) {
        }

        default void onTabReselected(int index) {
        }

        default void onChannelTabClicked(int index) {
        }
    }

    protected int dividerWidth;
    protected int dividerHeight;

    private final List<TabButton> tabButtons = new ArrayList<TabButton>();
    private TabListener listener;
    private GalleryView gallery;
    private int selected = -1;
    private int minimumItemWidth;
    private int rightPaddingX;
    private int tabOffsetX;
    private int height;
    private int textCommonColor = 0xff000000;
    private int textSelectColor = 0xff000000;
    private int textSize;
    private int selectedTextSize;

    public TabEvents(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setTabListener(TabListener listener) {
        this.listener = listener;
    }

    public void setGallery(GalleryView gallery) {
        this.gallery = gallery;
    }

    public void addTab(TabButton tab) {
        addTabButton(tab);
    }

    public void addTabButton(final TabButton tab) {
        tabButtons.add(tab);
        applyStyle(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClicked(tabButtons.indexOf(tab));
            }
        });
        addView(tab);
    }

    public List<TabButton> getTabButtons() {
        return tabButtons;
    }

    private void onTabClicked(int index) {
        if (listener != null) {
            listener.onChannelTabClicked(index);
        }
        if (index == selected) {
            if (listener != null) {
                listener.onTabReselected(index);
            }
            return;
        }
        setSelected(index);
        if (gallery != null) {
            gallery.snapToScreen(index);
        }
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    public void setSelected(int index) {
        selected = index;
        for (int i = 0; i < tabButtons.size(); i++) {
            tabButtons.get(i).setSelected(i == index);
        }
        invalidate();
    }

    public int getSelected() {
        return selected;
    }

    private void applyStyle(TabButton tab) {
        tab.setColors(textCommonColor, textSelectColor);
        if (textSize > 0) {
            tab.setTextSize(textSize);
        }
        tab.setSelectedTextSize(selectedTextSize);
    }

    private void applyStyle() {
        for (TabButton tab : tabButtons) {
            applyStyle(tab);
        }
    }

    public void setTextCommonColor(int color) {
        textCommonColor = color;
        applyStyle();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        applyStyle();
    }

    public void setTextSize(int size) {
        textSize = size;
        applyStyle();
    }

    public void setSelectedTextSize(int size) {
        selectedTextSize = size;
        applyStyle();
    }

    public void setMinimumItemWidth(int width) {
        minimumItemWidth = width;
        requestLayout();
    }

    public void setTabButtonRightPaddingX(int padding) {
        rightPaddingX = padding;
        requestLayout();
    }

    public void setHeight(int height) {
        this.height = height;
        requestLayout();
    }

    /**
     * Scrolls the row of tabs left by the offset.
     */
    public void setTabOffsetX(int offset) {
        tabOffsetX = offset;
        requestLayout();
    }

    public int getTabItemWidth() {
        return tabButtons.isEmpty() ? 0 : tabButtons.get(0).getMeasuredWidth();
    }

    protected void setDividerSize(int size) {
        dividerWidth = size;
        dividerHeight = size;
    }

    @Override
    public void onThemeChanged() {
        for (TabButton tab : tabButtons) {
            tab.onThemeChanged();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int h = height > 0 ? height : MeasureSpec.getSize(heightMeasureSpec);
        int count = tabButtons.size();
        int itemWidth = count == 0 ? 0 : Math.max(minimumItemWidth, (width - rightPaddingX) / count);
        for (TabButton tab : tabButtons) {
            tab.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = -tabOffsetX;
        for (TabButton tab : tabButtons) {
            tab.layout(x, 0, x + tab.getMeasuredWidth(), tab.getMeasuredHeight());
            x += tab.getMeasuredWidth();
        }
    }
}
