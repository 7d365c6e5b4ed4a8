/*
 * One page of the reward-task pager: a card holding a task icon with rounded corners and a
 * finished stamp over it. bindTask fills the card from a RewardTask. setScaleRatio resizes the
 * inner container between 78% and 100% of the card size as pages move. applyNightFilter tints both
 * images when the night theme is on, once at construction and again on each theme change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;

public class RewardPointCard extends FrameLayout implements ThemeListener {
    private FrameLayout container;
    private ImageView iconView;
    private ImageView stampView;

    private RewardTask task;

    private int cardWidth;
    private int cardHeight;

    private int cardMargin;

    private static final float SCALE_MIN = 0.78f;
    private static final float SCALE_MAX = 1.0f;

    public RewardPointCard(Context context) {
        super(context);

        initSizes();
        initViews();
        applyNightFilter();

        // Starts at the smallest size; the owner grows the card through setScaleRatio.
        setScaleRatio(0);
    }

    private void initSizes() {
        cardWidth = ViewUtils.dpToPx(getContext(), 215);
        cardHeight = ViewUtils.dpToPx(getContext(), 262);

        cardMargin = ViewUtils.dpToPx(getContext(), 8);
    }

    private void initViews() {
        container = new FrameLayout(getContext());

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        stampView = new ImageView(getContext());
        stampView.setImageResource(R.drawable.reward_point_finished_task);
        stampView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The stamp sits at the top centre of the container, one card margin below its top edge.
        FrameLayout.LayoutParams stampParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stampParams.gravity = Gravity.CENTER_HORIZONTAL;
        stampParams.topMargin = cardMargin;
        stampView.setLayoutParams(stampParams);

        container.addView(iconView);
        container.addView(stampView);
        FrameLayout.LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);

        addView(container);
    }

    private void applyNightFilter() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            // SRC_ATOP limits the tint to the stamp's opaque pixels, while SRC_OVER also lays the
            // tint over transparent areas of the icon.
            stampView.setColorFilter(Color.parseColor("#99000000"), android.graphics.PorterDuff.Mode.SRC_ATOP);
            iconView.setColorFilter(Color.parseColor("#99000000"), android.graphics.PorterDuff.Mode.SRC_OVER);
        } else {
            stampView.clearColorFilter();
            iconView.clearColorFilter();
        }
    }

    /**
     * Can be called again on a reused card, so it resets the stamp visibility and the click
     * listener each time. The icon follows the theme only at bind time. When the task has no icon
     * (-1), the previous image stays in place. Only a task with id 5 makes the icon open the
     * account management view.
     */
    public void bindTask(RewardTask task) {
        this.task = task;
        stampView.setVisibility(this.task.isFinished() ? VISIBLE : GONE);

        int iconRes = -1;
        if (LeThemeManager.getInstance().isNightTheme()) {
            iconRes = this.task.getNightIconRes();
        } else {
            iconRes = this.task.getIconRes();
        }
        // Clears any listener left from an earlier task before a new one may be set.
        iconView.setOnClickListener(null);
        if(iconRes != -1) {
            // Decodes the full resource on each bind and shows the rounded copy instead.
            Bitmap fullBitmap = BitmapFactory.decodeResource(getResources(), iconRes);
            Bitmap cornerBitmap = roundCorners(fullBitmap);
            iconView.setImageBitmap(cornerBitmap);
            if (this.task.getId() == 5) {
                iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LeUserCenterManager.getInstance().showAccoutManageView();
                    }
                });
            }
        }
    }

    /**
     * Maps ratio linearly to a size factor: 0 gives 0.78, 0.5 gives 0.89 and 1 gives 1.0 of the
     * card size. With cardWidth 645 px, ratio 0.5 gives (int)(645 * 0.89) = 574 px. Ratios outside
     * 0..1 are not clamped.
     */
    public void setScaleRatio(float ratio) {
        int width = (int) (cardWidth * (SCALE_MIN + (ratio * (SCALE_MAX - SCALE_MIN))));
        int height = (int) (cardHeight * (SCALE_MIN + (ratio * (SCALE_MAX - SCALE_MIN))));
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParams.width = width;
        containerParams.height = height;
        container.setLayoutParams(containerParams);
    }

    @Override
    public void onThemeChanged() {
        applyNightFilter();
    }

    /**
     * Returns a same-size ARGB copy whose four corners are cut with a 4 dp radius. A white rounded
     * rectangle is drawn first. saveLayer opens a layer with an SRC_IN paint, the bitmap is drawn
     * into that layer, and restore composites the layer so only pixels over the rectangle survive.
     * Drawing the rectangle after the layer, or dropping the SRC_IN mode, would leave square
     * corners.
     */
    private Bitmap roundCorners(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final float radius = ViewUtils.dpToPx(getContext(), 4);
        Bitmap bitmapWithCorner = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithCorner);
        RectF rect = new RectF(0, 0, width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawable.setBounds(0, 0, width, height);
        canvas.saveLayer(rect, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawable.draw(canvas);
        canvas.restore();
        return bitmapWithCorner;
    }
}
