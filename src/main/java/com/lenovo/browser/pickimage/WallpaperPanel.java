package com.lenovo.browser.pickimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.ClickableOverlay;
import unnamed.TextButton;

/**
 * The picked picture, full screen, with two buttons: OK applies it, Edit opens it in a
 * CropImageView first.
 */
public class WallpaperPanel extends ClickableOverlay {

    public interface Listener {
        void onApply();

        void onCrop(View cropView);
    }

    private static final int BAR_HEIGHT_DP = 52;
    private final Uri image;
    private final Intent pickIntent;
    private final ImageView imageView;
    private final TextButton cropButton;
    private final TextButton applyButton;
    private Listener listener;

    public WallpaperPanel(Context context, Uri image, Intent pickIntent) {
        super(context);
        this.image = image;
        this.pickIntent = pickIntent;
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = CropImageView.load(context, image);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        addView(imageView);
        cropButton = new TextButton(context, R.string.common_edit);
        applyButton = new TextButton(context, R.string.common_ok);
        addView(cropButton);
        addView(applyButton);
        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCrop(createCropView());
                }
            }
        });
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onApply();
                }
            }
        });
    }

    /**
     * The crop view gets the picture as its data and the extras of the pick request.
     */
    CropImageView createCropView() {
        Intent crop = pickIntent != null ? new Intent(pickIntent) : new Intent();
        crop.setAction(null);
        crop.setData(image);
        return new CropImageView(getContext(), crop);
    }

    public Uri getImage() {
        return image;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        cropButton.setTextColor(Color.WHITE);
        applyButton.setTextColor(Color.WHITE);
        cropButton.setTextSize(ThemeTextSizes.getButtonTextSize());
        applyButton.setTextSize(ThemeTextSizes.getButtonTextSize());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int bar = (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        imageView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(0, h - bar), MeasureSpec.EXACTLY));
        cropButton.measure(MeasureSpec.makeMeasureSpec(w / 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bar, MeasureSpec.EXACTLY));
        applyButton.measure(MeasureSpec.makeMeasureSpec(w / 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bar, MeasureSpec.EXACTLY));
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int bar = cropButton.getMeasuredHeight();
        imageView.layout(0, 0, w, h - bar);
        cropButton.layout(0, h - bar, w / 2, h);
        applyButton.layout(w / 2, h - bar, w, h);
    }
}
