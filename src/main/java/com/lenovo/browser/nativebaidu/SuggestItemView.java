/*
 * Draws one suggestion row by hand. onMeasure fixes the row height and the inner background
 * rectangle, and onDraw paints that rectangle, the ellipsized suggestion text and the add button
 * at the right edge. onLayout places the same button at the matching position. Text and button are
 * drawn only after setItemModel supplies a model; without one, only the background appears.
 */
package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.titlebar.SuggestItemModel;

import unnamed.BaseCardLayout;
import unnamed.IconButton;
import unnamed.ViewUtils;

/**
 * 输入联想词的列表项
 *
 */
public class SuggestItemView extends BaseCardLayout {
    private SuggestItemModel itemModel;

    private static final int ROW_HEIGHT_DP=40;
    private static final int TEXT_SIZE_DP=15;
    private static final int LEFT_PADDING_DP=9;
    private static final int RIGHT_PADDING_DP=9;
    private static final int DIVIDER_DP=1;

    private int textPaddingTop;//顶端偏移量
    private int rowHeight;//每行高度
    private int leftPadding;
    private int dividerWidth;
    private int buttonSize;

    private int pressedColor;

    private Paint backgroundPaint;//点击色

    private Paint textPaint;

    private Rect bounds;

    private IconButton addButton;
    /**
     * 构造函数
     *
     */
    public SuggestItemView(Context context) {
        super(context);
        initView();
    }

    // 初始化视图
    private void initView() {
        configureView();
        initDimensions();
        createAddButton();
    }

    // 指定属性
    private void configureView() {
        setId(R.id.native_baidu_suggest);
        // 无背景时强制显示背景色
        setWillNotDraw(false);
        setClickable(true);
    }

    // 初始化尺寸常量
    private void initDimensions() {
        bounds = new Rect();
        pressedColor = Color.parseColor("#B5DAFF");

        rowHeight=ViewUtils.dipToPx(getContext(), ROW_HEIGHT_DP);

        textPaddingTop=ViewUtils.dipToPx(getContext(), LEFT_PADDING_DP);
        leftPadding=ViewUtils.dipToPx(getContext(), LEFT_PADDING_DP);
        dividerWidth=ViewUtils.dipToPx(getContext(), DIVIDER_DP);

        // The add button is a square as tall as the row, and this size is also reserved from the
        // text width.
        buttonSize=rowHeight;

        backgroundPaint= new Paint();
        textPaint= new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ViewUtils.dipToPx(getContext(), TEXT_SIZE_DP));
    }

    // 创建添加按钮
    private void createAddButton() {
        addButton = new IconButton(
                getContext());
        addButton.setId(R.id.native_baidu_add);
        addButton.setIcon(R.drawable.native_baidu_sug_up_button);
        addButton.setPressedColor(pressedColor);
        addView(addButton);
    }

    public SuggestItemModel getItemModel() {
        return itemModel;
    }

    /**
     * 设置联想数据
     *
     * @param newItemModel 联想数据项
     */
    public void setItemModel(SuggestItemModel newItemModel) {
        itemModel = newItemModel;
        // postInvalidate lets the model be set from any thread; the redraw then happens on the UI
        // thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),rowHeight);

        // Insets the background by dividerWidth on the left, right and bottom, leaving thin
        // uncovered strips that serve as dividers between rows.
        bounds.set(dividerWidth,0, getMeasuredWidth()-dividerWidth,getMeasuredHeight()-dividerWidth);

        if(addButton!=null){
            addButton.measure(rowHeight,rowHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景
        if (isPressed()){
            backgroundPaint.setColor(pressedColor);
        }else{
            backgroundPaint.setColor(Color.WHITE);
        }
        canvas.drawRect(bounds,backgroundPaint);

        if(itemModel!=null){
            // 绘制搜索词
            int textLeft=leftPadding;
            int textTop=(int) (textPaddingTop+textPaint.getTextSize());
            // Text space is the width minus the left padding twice, one divider and the button;
            // for example, 1000 px wide with 27 px padding, a 3 px divider and a 120 px button
            // leaves 823 px before ellipsizing.
            int maxWidth=getMeasuredWidth()-leftPadding-dividerWidth-leftPadding-buttonSize;
            String title=TextMeasureUtils.ellipsizeEnd(itemModel.getText(),textPaint,maxWidth);
            canvas.drawText(title,textLeft,textTop,textPaint);

            // 绘制添加按钮
            canvas.save();
            // Uses the same x as onLayout, so the drawn button matches where the button is laid
            // out.
            canvas.translate(getMeasuredWidth()-dividerWidth-buttonSize, 0);
            addButton.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The row and its add button share one listener, which can tell them apart by id
        // (native_baidu_suggest versus native_baidu_add).
        super.setOnClickListener(l);
        addButton.setOnClickListener(l);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        if(addButton!=null){
            // 定位添加按钮
            ViewUtils.layoutAt(addButton, getMeasuredWidth()-dividerWidth-buttonSize, 0);
        }
    }
}
