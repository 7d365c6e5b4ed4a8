/*
 * A row of four tappable task tabs, each cross-fading between a normal and a selected icon. A tap
 * marks one tab selected and reports its index to the TaskSelectedListener. Page scroll callbacks
 * set each tab's fade from the pager position, and setTasks dims the tabs whose task is not
 * finished. The ViewGroup measures every tab at itemWidth by its own height and lays them out in
 * one line, spaced evenly between the side paddings.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.AlphaUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

public class RewardTaskStatusView extends ViewGroup implements ThemeListener, TaskPagerContract.PageScrollListener {
    private ArrayList<RewardTask> tasks;
    /**
     * Built once with four tabs in login, read, comment and share order; the index in this list is
     * the index reported to the listener and matched against tasks.
     */
    private ArrayList<TaskItemView> items;

    /**
     * The tab last chosen by a tap; scroll and page callbacks change the fades without updating
     * it.
     */
    private TaskItemView selectedItem;

    private int itemWidth;
    private int itemPadding;

    private TaskPagerContract.TaskSelectedListener listener;

    public RewardTaskStatusView(Context context) {
        super(context);
        initSizes();
        initItems();
        bindClicks();
        applyTheme();
    }

    private void initSizes() {
        // 66 dp, a little wider than the 62 dp icon and label inside each tab.
        itemWidth = ViewUtils.dpToPx(getContext(), 60 + 8 - 2);
        itemPadding = ViewUtils.dpToPx(getContext(), 10);
    }

    private void initItems() {
        items = new ArrayList<>();
        TaskItemView item1 = new TaskItemView(getContext(), R.drawable.reward_point_login_task,
                R.drawable.reward_point_login_task_selected, "登录");
        items.add(item1);
        TaskItemView item2 = new TaskItemView(getContext(), R.drawable.reward_point_read_task,
                R.drawable.reward_point_read_task_selected, "阅读");
        items.add(item2);
        TaskItemView item3 = new TaskItemView(getContext(), R.drawable.reward_point_comment_task,
                R.drawable.reward_point_comment_task_selected, "评论");
        items.add(item3);
        TaskItemView item4 = new TaskItemView(getContext(), R.drawable.reward_point_share_task,
                R.drawable.reward_point_share_task_selected, "分享");
        items.add(item4);

        for (TaskItemView item : items) {
            addView(item);
        }
    }

    /**
     * A tap on a new tab clears the old tab's fade and fully shows the new one. A repeated tap
     * skips that step but still reports the index.
     */
    private void bindClicks() {
        if (items != null) {
            for (final TaskItemView item : items) {
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItem != item) {
                            if (selectedItem != null) {
                                selectedItem.setProgress(0);
                            }
                            selectedItem = item;
                            selectedItem.setProgress(1);
                        }

                        if (listener != null) {
                            int index = items.indexOf(item);
                            listener.onTaskSelected(index);
                        }
                    }
                });
            }
        }
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("RewardPointTaskStatusView_BackgroundColor"));
    }

    public void setListener(TaskPagerContract.TaskSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored. A list whose size differs from the tab count throws
     * IllegalArgumentException; otherwise tab i is dimmed to half alpha when task i is not
     * finished.
     */
    public void setTasks(ArrayList<RewardTask> tasks) {
        if (tasks != null) {
            if (tasks.size() != items.size()) {
                throw new IllegalArgumentException("The size of RewardPointTask must be " + items.size());
            }
            this.tasks = tasks;
            for (int i = 0; i < this.tasks.size(); i += 1) {
                RewardTask task = this.tasks.get(i);
                TaskItemView view = items.get(i);
                view.setDimmed(!task.isFinished());
            }
        }
    }

    /**
     * Tabs start at itemPadding and step by itemWidth plus an even gap. With width 1080 px,
     * itemWidth 198 and itemPadding 30, the gap is (1080 - 792 - 60) / 3 = 76, so the tabs sit at
     * x 30, 304, 578 and 852. A single tab gets no gap, which avoids dividing by zero.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (items != null) {
            // spread the items evenly between the side paddings
            int itemMargin = items.size() > 1 ? (getMeasuredWidth() - items.size() * itemWidth - itemPadding * 2) / (items.size() - 1) : 0;
            int offsetX = itemPadding;
            for (TaskItemView view : items) {
                ViewUtils.setPosition(view, offsetX, 0);
                offsetX += itemWidth + itemMargin;
            }
        }
    }

    /**
     * Takes its own size from the spec, then forces each tab to itemWidth by the measured height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (TaskItemView item : items) {
            ViewUtils.setSize(item, itemWidth, getMeasuredHeight());
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * During a swipe from position to the next page, the left tab fades out as offset grows and
     * the right tab fades in. Position 1 with offset 0.25 gives tab 1 0.75, tab 2 0.25 and the
     * others 0. The last position has no right neighbour and is skipped.
     */
    @Override
    public void onPageScrolled(int position, float offset) {
        if (items != null && position >= 0 && position + 1 < items.size()) {
            items.get(position).setProgress(1 - offset);
            items.get(position + 1).setProgress(offset);
            for (int i = 0; i < items.size(); i += 1) {
                if (i != position && i != position + 1) {
                    items.get(i).setProgress(0);
                }
            }
        }
    }

    /**
     * Shows the chosen tab fully selected and all others normal; out-of-range positions do
     * nothing.
     */
    @Override
    public void onPageSelected(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            for (int i = 0; i < items.size(); i += 1) {
                if (i == position) {
                    items.get(i).setProgress(1);
                } else {
                    items.get(i).setProgress(0);
                }
            }
        }
    }

    /**
     * One tab: two icons of the same size stacked in one frame, above a 12 sp label, all centred
     * in the tab.
     */
    class TaskItemView extends FrameLayout implements ThemeListener {
        private int normalIconRes;
        private int selectedIconRes;
        private String title;

        private ImageView normalIcon;
        private ImageView selectedIcon;
        private TextView label;

        private int iconWidth;
        private int iconHeight;

        private int labelWidth;

        private int iconBottomMargin;

        public TaskItemView(Context context, int normalIconRes, int selectedIconRes, String title) {
            super(context);
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
            this.title = title;

            initSizes();
            buildLayout();
            applyTheme();
        }

        private void initSizes() {
            iconWidth = ViewUtils.dpToPx(getContext(), 60 + 2);
            iconHeight = ViewUtils.dpToPx(getContext(), 36 + 2);

            labelWidth = ViewUtils.dpToPx(getContext(), 60 + 2);

            iconBottomMargin = ViewUtils.dpToPx(getContext(), 2);
        }

        public void buildLayout() {
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            LayoutParams containerParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER;
            container.setLayoutParams(containerParams);

            FrameLayout iconContainer = new FrameLayout(getContext());
            normalIcon = new ImageView(getContext());
            normalIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            normalIcon.setImageResource(normalIconRes);
            // The normal icon starts opaque and the selected one hidden, which matches
            // setProgress(0).
            AlphaUtils.setAlpha(normalIcon, 1);
            LayoutParams normalParams = new LayoutParams(iconWidth, iconHeight);
            normalIcon.setLayoutParams(normalParams);

            selectedIcon = new ImageView(getContext());
            selectedIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            selectedIcon.setImageResource(selectedIconRes);
            AlphaUtils.setAlpha(selectedIcon, 0);
            LayoutParams selectedParams = new LayoutParams(iconWidth, iconHeight);
            selectedIcon.setLayoutParams(selectedParams);

            iconContainer.addView(normalIcon);
            iconContainer.addView(selectedIcon);
            LinearLayout.LayoutParams iconContainerParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconContainerParams.bottomMargin = iconBottomMargin;
            iconContainer.setLayoutParams(iconContainerParams);

            label = new TextView(getContext());
            label.setText(title);
            label.setTextSize(12);
            label.setGravity(Gravity.CENTER);
            label.setIncludeFontPadding(false);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    labelWidth, LayoutParams.WRAP_CONTENT);
            label.setLayoutParams(labelParams);

            container.addView(iconContainer);
            container.addView(label);

            addView(container);
        }

        /**
         * The label colour follows the theme; in the night theme both icons get the tint with
         * SRC_ATOP, so only their opaque pixels darken.
         */
        private void applyTheme() {
            label.setTextColor(LeTheme.getColor("RewardPointTaskStatusView_ClickArea_TextColor"));

            if (LeThemeManager.getInstance().isNightTheme()) {
                normalIcon.setColorFilter(Color.parseColor("#99000000"), android.graphics.PorterDuff.Mode.SRC_ATOP);
                selectedIcon.setColorFilter(Color.parseColor("#99000000"), android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else {
                normalIcon.clearColorFilter();
                selectedIcon.clearColorFilter();
            }
        }

        // cross-fades the normal and selected icons
        public void setProgress(float progress) {
            // Clamps to 0..1, so 1.3 shows only the selected icon and -0.2 only the normal one.
            progress = Math.max(Math.min(progress, 1), 0);
            AlphaUtils.setAlpha(selectedIcon, progress);
            AlphaUtils.setAlpha(normalIcon, 1 - progress);
        }

        /**
         * Sets the alpha of the whole tab, icons and label alike, to 0.5 or 1.
         */
        public void setDimmed(boolean dimmed) {
            AlphaUtils.setAlpha(this, dimmed ? 0.5f : 1f);
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }
}
