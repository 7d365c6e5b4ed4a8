/*
 * Builds a full-screen page that shows a QR code bitmap under a title bar, with a caption below
 * the image. The title bar has a back action and a save button. The constructor stores the bitmap,
 * share title and caption, then creates the child views, then applies theme text size and colour.
 * applyTheme touches the textView that initViews creates, so that order matters. The save button
 * leads to saveQrCodeToFile, which writes the image currently shown as a PNG to the app's save
 * directory. On success it asks the media scanner to index the file.
 */
package com.lenovo.browser.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.PageTransition;
import unnamed.TextButton;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class QrCodeShareView extends ViewGroup implements View.OnClickListener {
    private QrTitleBar titleBar;
    private ImageView imageView;
    private TextView textView;
    /**
     * Used only to build the saved file name; nothing here shows it on screen.
     */
    private String shareTitle;
    private Bitmap bitmap;
    private String caption;
    /**
     * Image bounds in dp, converted to pixels in initViews.
     */
    private static final int IMAGE_MAX_WIDTH = 123;
    private static final int IMAGE_MAX_HEIGHT = 123;
    /**
     * Fixed caption width in dp; with centre gravity, a longer caption wraps inside it.
     */
    private static final int TITLE_WIDTH = 300;
    private static final int SPACING = 20;

    public QrCodeShareView(Context context, Bitmap bitmap, String title, String cpt) {
        super(context);
        initData(bitmap, title,cpt);
        initViews();
        applyTheme();
    }

    private void initData(Bitmap bitmap, String title, String cpt) {
        this.shareTitle = title;
        this.bitmap = bitmap;
        this.caption = cpt;
    }

    private void initViews() {
        initTitleBar();
        imageView = new ImageView(getContext());
        // The max sizes only take effect because setAdjustViewBounds(true) is set below. A larger
        // bitmap is scaled down into the 123 by 123 dp box and keeps its aspect ratio.
        imageView.setMaxHeight(ViewUtils.dipToPx(getContext(), IMAGE_MAX_HEIGHT));
        imageView.setMaxWidth(ViewUtils.dipToPx(getContext(), IMAGE_MAX_WIDTH));
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        addView(imageView);

        textView = new TextView(getContext());
        textView.setWidth(ViewUtils.dipToPx(getContext(), TITLE_WIDTH));
        textView.setGravity(Gravity.CENTER);
        textView.setText(caption);
        addView(textView);
    }

    private void initTitleBar() {
        titleBar = new QrTitleBar(getContext(), getResources().getString(R.string.scanner_encode), this);
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                // The back action asks the control centre to leave full-screen mode.
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        // Save clicks reach saveQrCodeToFile through the title bar's SaveCallback; the title bar
        // skips the click if no callback is set.
        titleBar.setSaveListener(new SaveCallback() {
            @Override
            public void run() {
                saveQrCodeToFile();
            }
        });
        addView(titleBar);
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTitleTextSize());
        textView.setTextColor(LeThemeOldApi.getTextColor());
    }

    /**
     * Empty: clicks delivered to this listener are ignored.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but its size is replaced: this view always takes the full
        // size offered by both specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The title bar is forced to the full width and the theme's bar height. The image and
        // caption measure at natural size, bounded by the image's max size and the caption's fixed
        // width.
        ViewUtils.measureExactly(titleBar, width, ThemeTextSizes.getTitleBarHeight());

        imageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        textView.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        ViewUtils.layoutAt(titleBar, x, y);
        // centre the image vertically on the screen
        x = getResources().getDisplayMetrics().heightPixels / 2  - imageView.getMeasuredHeight()/2 - ViewUtils.getTopOffset(this);
        // Here x holds a vertical position. It is half the screen height minus half the image
        // height, minus this view's top offset from ViewUtils.getTopOffset. That lines the image's
        // centre up with the screen's centre rather than this view's. For example, a 1920 px
        // screen, a 368 px image and a 72 px offset give 960 - 184 - 72 = 704.
        ViewUtils.layoutAt(imageView,  (getMeasuredWidth() - imageView.getMeasuredWidth()) / 2, x);
        int tX = (getMeasuredWidth() - textView.getMeasuredWidth()) / 2;
        // The caption starts 20 dp below the image's bottom edge and is centred horizontally in
        // this view.
        int tY = (x) + imageView.getMeasuredHeight() + ViewUtils.dipToPx(getContext(), 20);
        ViewUtils.layoutAt(textView,tX,tY);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Only changes the file name used by the next save; the caption and title bar text stay as
     * they are.
     */
    public void setTextTitle(String title) {
        this.shareTitle = title;
    }

    public QrTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * The returned callback's handleBack always returns false: back (the key or the title bar's)
     * closes the page.
     */
    public PageTransition.FeatureViewCallback createBackPolicy(){
        return new PageTransition.FeatureViewCallback() {
            @Override
            public boolean handleBack() {
                return false;
            }
        };
    }

    /**
     * Single-method hook that the title bar calls when its save button is clicked.
     */
    public interface SaveCallback {
        public void run();
    }

    /**
     * Title bar that adds a save button at the right edge, vertically centred, next to the base
     * bar's title.
     */
    class QrTitleBar extends TitleBarView2 {
        private TextButton saveButton;
        private SaveCallback saveListener;

        public QrTitleBar(Context context, String title, View.OnClickListener back) {
            super(context, title);
            initSaveButton(back);
            onThemeChanged();
        }

        private void initSaveButton(View.OnClickListener back) {
            saveButton = new TextButton(getContext(), R.string.common_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saveListener != null) {
                        saveListener.run();
                    }
                }
            });
            addView(saveButton);
        }

        /**
         * Returns the save button and changes no style.
         */
        public TextButton applyThemeStyle() {
            return saveButton;
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // The null check covers any call made before initSaveButton has created the button;
            // the constructor calls this again once it exists.
            if (saveButton != null) {
                saveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
                saveButton.setTextSize(ThemeTextSizes.getTitleTextSize());
            }
        }

        public void setSaveListener(SaveCallback listener) {
            this.saveListener = listener;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int rightSpace = ThemeTextSizes.getTitleBarRightPadding();
            // x leaves the theme's right padding between the button and the bar's right edge. y
            // centres the button in the space below the top padding. For example, padding 24,
            // height 168 and a 48 px button give (24 + 168 - 48) / 2 = 72.
            int x = (getMeasuredWidth() - saveButton.getMeasuredWidth()) - rightSpace;
            int y = (getPaddingTop() + getMeasuredHeight() - saveButton.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(saveButton, x, y);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The button and the base bar's title view are measured at natural size; the bar's own
            // size comes from super.onMeasure.
            saveButton.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            titleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
    }

    /**
     * The name is the first five characters of the title plus .png. Slashes and backslashes become
     * underscores, so the name stays a single file in the save directory: "News/Today" gives
     * "News_.png". An empty title falls back to the share_qrcode string, and shareTitle must not
     * be null here.
     */
    private void saveQrCodeToFile() {
        String fileName;
        if (!shareTitle.isEmpty()) {
            fileName = shareTitle.length() > 5? shareTitle.substring(0, 5) + ".png" : shareTitle + ".png";
            fileName = fileName.replace('/', '_').replace('\\', '_');
        } else {
            fileName = StringUtils2.getString(getContext(), R.string.share_qrcode) + ".png";
        }
        File bitmapFile = new File(AppUtils.getSaveDirectory(getContext()), fileName);
        // A file of the same name is deleted first, so any title with the same five-character
        // prefix overwrites the earlier save.
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
        FileOutputStream outputStream = null;
        boolean saved = false;
        try {
            outputStream = new FileOutputStream(bitmapFile);
            // The bitmap is read back from imageView's drawable, not from the bitmap field, so the
            // save writes whatever image the view shows. Only a BitmapDrawable with a non-null
            // bitmap is written.
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if (null != drawable && drawable instanceof  BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    if (bitmap != null) {
                        // PNG is lossless, so the quality value 90 does not change the output. The
                        // toast and the saved flag follow only when compress reports success.
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)) {
                            outputStream.flush();
                            StringUtils2.showToast(getContext(), R.string.msg_encode_save_succeed);
                            saved = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while opening, compressing or flushing is logged and leaves saved false,
            // so no toast appears and no scan is requested.
            Logger.error("scanner encode save bitmap fail.");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    // The gallery scan is requested only after the image was written and the
                    // stream closes without an exception.
                    if (saved) {
                        notifyMediaScanner(bitmapFile.toString());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Broadcasts a scan request with a file URI for the saved path, so the image becomes visible
     * to gallery apps.
     */
    private void notifyMediaScanner(String strPath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(strPath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getContext().sendBroadcast(intent);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only delegates to the default drawing of the children.
        super.dispatchDraw(canvas);
    }


}
