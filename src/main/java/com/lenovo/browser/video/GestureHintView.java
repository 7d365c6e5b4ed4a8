/*
 * Covers its parent with a transparent layer that shows a brightness icon at the left, a volume
 * icon at the right and a slide hint image near the top, picking the slide image by the current
 * language. Layout takes each icon's own size from onMeasure and the dp margins from initSizes,
 * and a tap anywhere on the layer makes it invisible.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.R;

import unnamed.ViewUtils;

/**
 * 手势指示界面
 */
public class GestureHintView extends ViewGroup {
    // 尺寸常量
    private static final int ICON_SIZE_BRIGHTNESS = 60;
    private static final int ICON_SIZE_VOLUME = 60;
    private static final int SLIDE_HINT_SIZE = 50;
    
    private int brightnessLeftMargin;
    private int volumeRightMargin;
    private int slideBottomMargin;
    
    // 组件
    private ImageView brightnessIcon;
    private ImageView volumeIcon;
    private ImageView slideHint;

    /**
     * 构造函数
     */
    public GestureHintView(Context context) {
        super(context);
        initSizes();
        initViews();
        initListeners();
    }
    
    /**
     * 初始化尺寸
     */
    private void initSizes() {
        // The icon-size constants double as edge margins: each is a dp value turned into pixels
        // here and read only by onLayout.
        brightnessLeftMargin = ViewUtils.dpToPx(getContext(), ICON_SIZE_BRIGHTNESS);
        volumeRightMargin = ViewUtils.dpToPx(getContext(), ICON_SIZE_VOLUME);
        slideBottomMargin = ViewUtils.dpToPx(getContext(), SLIDE_HINT_SIZE);
    }
    
    /**
     * 初始化组件
     */
    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        
        // 亮度图标（左侧）
        brightnessIcon = new ImageView(getContext());
        brightnessIcon.setImageResource(R.drawable.video_intro_brightness);
        addView(brightnessIcon);
        
        // 音量图标（右侧）
        volumeIcon = new ImageView(getContext());
        volumeIcon.setImageResource(R.drawable.video_intro_volume);
        addView(volumeIcon);
        
        // 滑动提示
        slideHint = new ImageView(getContext());
        
        // 根据语言选择不同的提示图片
        if (LanguageUtils.isEnglish(getContext())) {
            slideHint.setImageResource(R.drawable.video_intro_slide_en);
        } else if (LanguageUtils.isTraditionalChinese(getContext())) {
            slideHint.setImageResource(R.drawable.video_intro_slide);
        } else {
            slideHint.setImageResource(R.drawable.video_intro_slide);
        }
        
        addView(slideHint);
    }
    
    /**
     * 初始化监听器
     */
    private void initListeners() {
        // 点击任意位置关闭提示
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, in any measure mode, so the layer fills the space
        // it is given.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        
        // 测量各个组件
        brightnessIcon.measure(0, 0);
        volumeIcon.measure(0, 0);
        slideHint.measure(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        
        // 左侧亮度图标（垂直居中）
        int brightnessLeft = brightnessLeftMargin;
        // Vertical centring: with a height of 1000 px and a 120 px icon the top is (1000 - 120) /
        // 2 = 440.
        int brightnessTop = (height - brightnessIcon.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(brightnessIcon, brightnessLeft, brightnessTop);
        
        // 右侧音量图标（垂直居中）
        int volumeLeft = width - volumeRightMargin - volumeIcon.getMeasuredWidth();
        int volumeTop = (height - volumeIcon.getMeasuredHeight()) / 2;
        ViewUtils.setPosition(volumeIcon, volumeLeft, volumeTop);
        
        // 滑动提示（水平居中）
        int slideLeft = (width - slideHint.getMeasuredWidth()) / 2;
        // The slide hint is offset downward from the top edge by slideBottomMargin.
        int slideTop = slideBottomMargin;
        ViewUtils.setPosition(slideHint, slideLeft, slideTop);
    }
    
    /**
     * 隐藏提示
     */
    private void hideOverlay() {
        // INVISIBLE keeps the view in the hierarchy and its space in layout; nothing in this class
        // shows it again.
        setVisibility(View.INVISIBLE);
    }
}
