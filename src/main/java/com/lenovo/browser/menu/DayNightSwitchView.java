/*
 * Shows a full-screen overlay that plays a short icon animation while the theme changes. The
 * constructor picks the background and registers for event 99. createSwitchAnimation returns the
 * callback that the page transition drives. In it, onShow animates the icon, loads the theme and,
 * 1500 ms later, unregisters and leaves full screen. createExitAnimation fades the overlay out,
 * and onRemoveView drops the drawables. Event 99 arriving earlier clears full screen and
 * unregisters instead. mIsDayTheme, fixed at construction, chooses the drawables, the animation,
 * the argument to loadNightTheme, and the icon's size and position.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.settinglite.WebviewThemeView;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.ClickableOverlay;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class DayNightSwitchView extends ClickableOverlay implements LeEventCenter.EventObserver {

    /**
     * Starts INVISIBLE and is shown only in onShow, so the icon cannot be seen before the
     * transition begins.
     */
    private ImageView mIconView;
    private boolean mIsDayTheme;

    public DayNightSwitchView(Context cxt, boolean isDayTheme) {
        super(cxt);
        mIsDayTheme = isDayTheme;
        mIconView = new ImageView(cxt);
        mIconView.setVisibility(INVISIBLE);
        this.addView(mIconView);
        if (isDayTheme) {
            setBackgroundResource(R.drawable.day);
        } else {
            setBackgroundResource(R.drawable.night);
        }
        // Stays registered until unregisterSelf runs, either from the delayed task in onShow or
        // when event 99 arrives.
        LeEventCenter.getInstance().registerObserver(this, 99);
    }

    public PageTransition.FeatureViewCallback createSwitchAnimation() {
        return new PageTransition.FeatureViewAdapter() {
            @Override
            public void onShow() {
                mIconView.setVisibility(VISIBLE);
                if (mIsDayTheme) {
                    // false means each child animation keeps its own interpolator.
                    AnimationSet as = new AnimationSet(false);
                    AlphaAnimation aa = new AlphaAnimation(0, 1);
                    aa.setDuration(600);
                    // Plays once and then once in reverse, so the icon fades in over 600 ms and
                    // out over 600 ms. The total of 1200 ms matches the translation.
                    aa.setRepeatCount(1);
                    aa.setRepeatMode(Animation.REVERSE);

                    // Fractions are of the icon's own size. With the 400 by 230 icon from
                    // onMeasure, x moves from 120 to -200 and y from 0 to -460, so the icon drifts
                    // up and to the left.
                    TranslateAnimation ta = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.3f,
                            Animation.RELATIVE_TO_SELF, -0.5f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -2f);
                    ta.setDuration(1200);

                    as.addAnimation(aa);
                    as.addAnimation(ta);

                    mIconView.setBackgroundResource(R.drawable.birds);
                    mIconView.setAnimation(as);
                    // fillAfter keeps the final transform, so the icon stays at its end point
                    // instead of snapping back before the overlay goes away.
                    as.setFillAfter(true);
                    as.start();
                    // A failure while loading the theme is only logged; the animation and the
                    // delayed exit still proceed.
                    try {
                        LeThemeManager.getInstance().loadNightTheme(false);
                        WebviewThemeView.applyWebViewTheme();
                    } catch (Exception e) {
                        Logger.debug("dev:" + e);
                    }
                } else {
                    // The icon is laid out just left of the view, as onLayout shows. With 400 by
                    // 130, it moves 1600 to the right and 455 down over 1200 ms.
                    TranslateAnimation ta = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 4f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 3.5f);
                    ta.setDuration(1200);

                    mIconView.setBackgroundResource(R.drawable.meteor);
                    mIconView.setAnimation(ta);
                    ta.setFillAfter(true);
                    ta.start();
                    try {
                        LeThemeManager.getInstance().loadNightTheme(true);
                    } catch (Exception e) {
                        Logger.debug("dev:" + e);
                    }
                }
                // The 1500 ms delay is longer than both 1200 ms animations, so they finish before
                // full screen is left.
                DayNightSwitchView.this.postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        unregisterSelf();
                        LeControlCenter.getInstance().exitFullScreen();
                    }
                }, 1500);
            }

            @Override
            public Animation createExitAnimation(PageTransition PageTransition) {
                // An 800 ms fade-out that the page transition applies when it removes the overlay.
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(800);
                return aa;
            }

            @Override
            public void onRemoveView() {
                Logger.debug("switch onRemoveView");
                // Clearing both backgrounds releases the theme drawables once the view is gone.
                mIconView.setBackground(null);
                DayNightSwitchView.this.setBackgroundResource(0);
            }
        };
    }

    private void unregisterSelf() {
        LeEventCenter.getInstance().unregisterObserver(this, 99);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The overlay takes the full size it is offered; only the icon gets a fixed size, 400 by
        // 230 in day mode and 400 by 130 otherwise.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mIsDayTheme) {
            ViewUtils.measureExactly(mIconView, 400, 230);
        } else {
            ViewUtils.measureExactly(mIconView, 400, 130);
        }
        setMeasuredDimension(sizeWidth, sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mIsDayTheme) {
            // Day mode centres the icon, for example at (340, 785) in a 1080 by 1800 view with a
            // 400 by 230 icon.
            ViewUtils.layoutAt(mIconView, (getMeasuredWidth() - mIconView.getMeasuredWidth()) / 2,
                    (getMeasuredHeight() - mIconView.getMeasuredHeight()) / 2);
        } else {
            // The icon starts fully left of the edge, at x = -width and one seventh of the height
            // down, so the translation carries it across the screen.
            ViewUtils.layoutAt(mIconView, 0 - mIconView.getMeasuredWidth(), this.getMeasuredHeight() / 7);
        }
    }

    @Override
    public void onEventRecieved(int type, Object param) {
        switch (type) {
            case 99:
                // This path clears full screen rather than calling exitFullScreen as the delayed
                // task does.
                LeControlCenter.getInstance().clearFullScreen();
                unregisterSelf();
                break;
        }
    }
}
