/*
 * Shows the list's bottom row: an icon and a text placed side by side and centred as one block in
 * a band footerHeight pixels high. setState switches among three looks: 0 is a spinning icon, 1 is
 * a clickable retry text with no icon, and 2 is an end-of-list text with no icon. showLoading and
 * showContent toggle visibility and change footerHeight, which onMeasure reports as the view's
 * height and onLayout uses to centre both children vertically. Sizes and the rotation are built
 * before the children exist, and the text colour is read again on each onThemeChanged.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.IntRange;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;

/**
 * Feeds列表底部视图
 * 
 * 功能说明：
 * 1. 显示加载更多状态（加载中/错误/空状态）
 * 2. 三种状态的样式切换
 * 3. 点击可重新加载（错误状态下）
 * 
 * 使用场景：
 * - NewsListView 的底部加载更多视图
 * 
 * 状态说明：
 * - 0：正在加载中，显示旋转的加载图标
 * - 1：加载失败，显示重试提示
 * - 2：已加载全部，显示没有更多数据
 * 
 * 布局结构：
 * ┌─────────────────────────────┐
 * │      图标  文本             │  ← 水平居中对齐
 * │      22x22 正在加载中...    │  ← 图标旋转动画
 * └─────────────────────────────┘
 * 
 * @see NewsListView 列表视图
 */
public class NewsFooterView extends StateFrameLayout implements ThemeListener {
    // 文本视图
    private TextView loadingText;

    // 图标视图
    private ImageView loadingIcon;

    // ===== 视图尺寸 =====
    /** 底部视图高度 */
    private int footerHeight;
    /** 图标宽度 */
    private int iconWidth;
    /** 图标高度 */
    private int iconHeight;
    /** 图标和文本的间距 */
    private int gap;
    /** 文本字号 */
    private int textSize;
    /** 文本颜色 */
    private int textColor;

    // 旋转动画（用于加载图标）
    private RotateAnimation rotateAnimation;

    /** 当前状态 */
    private int state = 1;

    /**
     * 构造函数
     * 
     * 初始化流程：
     * 1. 初始化尺寸参数
     * 2. 创建文本和图标视图
     * 3. 应用主题样式
     * 
     * @param context 上下文
     */
    public NewsFooterView(Context context) {
        // initViews reads textSize from initSizes, and applyTheme colours the TextView that
        // initViews creates, so these three calls must stay in this order.
        super(context);

        initSizes();
        initViews();
        applyTheme();
    }

    // =====================================================
    // 初始化方法
    // =====================================================

    /**
     * 初始化尺寸参数
     * 
     * 包括图标大小、间距、字号等
     * 同时创建旋转动画（用于加载状态）
     */
    private void initSizes() {
        footerHeight = ViewUtils.dpToPx(getContext(), 50);
        iconWidth = ViewUtils.dpToPx(getContext(), 22);
        iconHeight = ViewUtils.dpToPx(getContext(), 22);
        gap = ViewUtils.dpToPx(getContext(), 5);
        textSize = ViewUtils.dpToPx(getContext(), 12);

        // 创建旋转动画
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 800 ms, pivoting on the icon's centre (0.5 of its own width and
        // height), repeated until setState clears it.
        rotateAnimation.setDuration(800);        // 动画持续 800ms
        rotateAnimation.setRepeatCount(Animation.INFINITE);  // 无限循环
    }

    /**
     * 初始化视图组件
     * 
     * 创建文本和图标
     * 设置默认文本和缩放模式
     */
    private void initViews() {
        // 文本
        loadingText = new TextView(getContext());
        // textSize already holds pixels, so the unit must be COMPLEX_UNIT_PX; passing it as sp
        // would scale it a second time.
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // This text stays until the first setState call that changes the state; state 0 later sets
        // the same words with trailing dots.
        loadingText.setText("正在加载中");

        // 图标
        loadingIcon = new ImageView(getContext());
        loadingIcon.setScaleType(ImageView.ScaleType.CENTER);
        loadingIcon.setImageResource(R.drawable.left_screen_news_list_header_refresh);

        // The text is added before the icon, but onLayout places the icon on the left whatever the
        // child order.
        addView(loadingText);
        addView(loadingIcon);

        // 子视图不获取焦点，默认不可点击
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Starts unclickable; a later setOnClickListener on this view turns clicking on again, and
        // setState then sets it per state.
        setClickable(false);
    }

    // =====================================================
    // 主题相关
    // =====================================================

    /**
     * 应用主题样式
     * 
     * 设置文本颜色
     */
    private void applyTheme() {
        // The colour is looked up by key on each call, so a theme switch reaches the text only
        // through onThemeChanged.
        textColor = LeTheme.getColor("LeftScreenNewsListViewFooter_TextColor");
        loadingText.setTextColor(textColor);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    // =====================================================
    // 布局和测量
    // =====================================================

    /**
     * 布局子视图
     * 
     * 图标在左、文本在右，整体水平居中，各自在底部高度内垂直居中
     * 
     * @param changed 大小是否改变
     * @param l 左边界
     * @param t 上边界
     * @param r 右边界
     * @param b 下边界
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 计算总宽度
        int width = iconWidth + gap + loadingText.getMeasuredWidth();
        // 计算左边距（居中对齐）
        int x = (getMeasuredWidth() - width) / 2;
        // 计算上边距（图标垂直居中）
        int y = (footerHeight - iconHeight) / 2;

        // 设置图标位置
        ViewUtils.setPosition(loadingIcon, x, y);

        // 设置文本位置（图标右侧，留出间距）
        x = x + gap + iconWidth;
        // Example at density 3: footerHeight 150, icon 66x66, gap 15, text 200 wide and 48 high,
        // row 1080 wide: block width 281, icon at (399, 42), text at (480, 51). With footerHeight
        // 0 after showContent, both y values go negative, e.g. the icon at -33.
        y = (footerHeight - loadingText.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(loadingText, x, y);
    }

    /**
     * 测量视图大小
     * 
     * 宽度取父容器给定的宽度，高度为底部视图高度
     * 
     * @param widthMeasureSpec 宽度约束
     * @param heightMeasureSpec 高度约束
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度占满父容器
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // 高度固定
        int h = footerHeight;

        // 设置图标大小
        ViewUtils.setSize(loadingIcon, iconWidth, iconHeight);
        // 测量文本大小
        loadingText.measure(0, 0);

        // 设置最终尺寸
        setMeasuredDimension(w, h);
    }

    // =====================================================
    // 状态管理
    // =====================================================

    /**
     * 设置加载状态
     * 
     * 三种状态的样式：
     * 1. 0：加载中
     *    - 文本："正在加载中..."
     *    - 图标：显示并旋转
     *    - 可点击：否
     * 
     * 2. 1：加载错误
     *    - 文本："网络异常，点击加载"
     *    - 图标：隐藏
     *    - 可点击：是（点击重新加载）
     * 
     * 3. 2：已全部加载
     *    - 文本："没有更多数据了"
     *    - 图标：隐藏
     *    - 可点击：否
     * 
     * @param s 状态值（0/1/2）
     */
    @Override
    public void setState(@IntRange(from = 0L, to = 2L) int s) {
        // state starts at 1, so until another state has been set, a call with 1 returns here and
        // keeps the constructor's text, visible icon and unclickable flag.
        if (state == s) {
            return;
        }
        
        state = s;
        switch (state) {
            case 0:
                // 加载中
                loadingText.setText("正在加载中...");
                setClickable(false);  // 不可点击

                loadingIcon.setVisibility(View.VISIBLE);
                // The animation starts on every switch into 0, and every switch out of 0 clears
                // it, so the icon spins only while loading.
                loadingIcon.startAnimation(rotateAnimation);  // 启动旋转动画
                break;

            case 1:
                // 加载错误
                loadingText.setText("网络异常，点击加载");
                // Only this state makes the footer clickable; NewsListView attaches the click
                // handler that acts on it.
                setClickable(true);  // 可点击，点击可重新加载

                // onLayout still reserves iconWidth plus gap for the hidden icon, so the text
                // keeps the position it has beside the icon.
                loadingIcon.setVisibility(View.GONE);  // 隐藏图标
                loadingIcon.clearAnimation();  // 清除动画
                break;

            case 2:
                // 已全部加载
                loadingText.setText("没有更多数据了");
                setClickable(false);  // 不可点击

                loadingIcon.setVisibility(View.GONE);  // 隐藏图标
                loadingIcon.clearAnimation();  // 清除动画
                break;

            default:
                break;
        }
    }

    // =====================================================
    // 显示与隐藏
    // =====================================================

    /**
     * 显示加载状态
     * 
     * 设置为加载中状态并恢复高度
     */
    @Override
    public void showLoading() {
        setVisibility(View.VISIBLE);
        // setState returns early if the state is already 0, so a footer that is already loading
        // does not restart its animation.
        setState(0);

        // 确保高度正确
        footerHeight = ViewUtils.dpToPx(getContext(), 50);
        requestLayout();
    }

    /**
     * 隐藏本视图
     */
    @Override
    public void showContent() {
        setVisibility(View.GONE);
        // Resets to state 0 while hidden, so a later showLoading's setState(0) returns early and
        // does not restart the animation started here.
        setState(0);
        
        // 高度设为 0
        footerHeight = 0;
        // A zero footerHeight makes onMeasure report a height of 0 on the next layout pass.
        requestLayout();
    }
}
