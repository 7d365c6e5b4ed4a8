/*
 * Bottom bar of fixed height holding three icon buttons whose taps call the PluginController
 * singleton to rotate, share or open externally, and which slides itself in and out. The
 * constructor must first compute pixel sizes and animations, then create the buttons, then bind
 * listeners, because binding needs the buttons to exist. onMeasure and onLayout reuse the cached
 * pixel sizes to space the buttons evenly between the side margins.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.lenovo.browser.R;

import unnamed.ViewUtils;

public class PluginBottomBar extends ViewGroup {

    private static final int BAR_HEIGHT = 52;
    private static final int BACKGROUND_COLOR = 0xFFF3F3F3;
    private static final int BUTTON_SIZE = 32;
    private static final int SIDE_MARGIN = 40;

    private static final int ANIM_DURATION = 300;

    /**
     * Pixel translations on Y only: show rises from one bar height below its resting place to 0,
     * and hide drops from 0 by one bar height.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    private int barHeight;
    private int buttonSize;
    private int sideMargin;

    private Button rotateButton;
    private Button shareButton;
    private Button otherButton;

    public PluginBottomBar(Context context, View pluginView) {
        super(context);
        initSizesAndAnimations();
        createButtons();
        bindListeners();
    }

    private void initSizesAndAnimations() {
        barHeight = ViewUtils.dipToPixel(getContext(), BAR_HEIGHT);
        buttonSize = ViewUtils.dipToPixel(getContext(), BUTTON_SIZE);
        sideMargin = ViewUtils.dipToPixel(getContext(), SIDE_MARGIN);

        showAnimation = new TranslateAnimation(0, 0, barHeight, 0);
        showAnimation.setDuration(ANIM_DURATION);

        hideAnimation = new TranslateAnimation(0, 0, 0, barHeight);
        hideAnimation.setDuration(ANIM_DURATION);
    }

    private void createButtons() {
        setBackgroundColor(BACKGROUND_COLOR);

        rotateButton = new Button(getContext());
        rotateButton.setBackgroundResource(R.drawable.plugin_bottom_rotate);
        addView(rotateButton);

        shareButton = new Button(getContext());
        shareButton.setBackgroundResource(R.drawable.plugin_bottom_share);
        addView(shareButton);

        otherButton = new Button(getContext());
        otherButton.setBackgroundResource(R.drawable.plugin_bottom_other);
        addView(otherButton);

    }

    private void bindListeners() {
        rotateButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginController.getInstance().toggleOrientation();
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginController.getInstance().share();
            }
        });

        otherButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginController.getInstance().openExternal();
            }
        });

    }

    /**
     * Acts only on an INVISIBLE bar, so repeated calls don't replay the slide, and a GONE bar
     * stays GONE. A relayout is requested either way.
     */
    public void show() {
        if (getVisibility() == INVISIBLE) {
            startAnimation(showAnimation);
            setVisibility(VISIBLE);
        }
        requestLayout();
    }

    /**
     * Only a VISIBLE bar animates, and it becomes INVISIBLE, so it keeps its space in the parent's
     * layout.
     */
    public void hide() {
        if (getVisibility() == VISIBLE) {
            startAnimation(hideAnimation);
            setVisibility(INVISIBLE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always barHeight, whatever the parent's height spec offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeight);

        ViewUtils.measureView(rotateButton, buttonSize, buttonSize);
        ViewUtils.measureView(shareButton, buttonSize, buttonSize);
        ViewUtils.measureView(otherButton, buttonSize, buttonSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Buttons are centred vertically, and x3 is the gap between neighbours. With width 1080,
        // sideMargin 120 and buttonSize 96: x3 = (1080 - 240 - 288) / 2 = 276, rotate sits at 120,
        // other at 864, and share at 864 - (276 + 96) = 492, leaving 276 on each side. A width
        // under 2 * sideMargin + 3 * buttonSize makes x3 negative and the buttons overlap.
        int y = (getMeasuredHeight() - buttonSize) / 2;

        int x1 = sideMargin;
        int x3 = (getMeasuredWidth() - sideMargin * 2 - buttonSize * 3) / 2;
        ViewUtils.layoutView(rotateButton, x1, y);

        x1 = getMeasuredWidth() - sideMargin - buttonSize;
        ViewUtils.layoutView(otherButton, x1, y);

        x1 = x1 - (x3 + buttonSize);
        ViewUtils.layoutView(shareButton, x1, y);
    }
}
