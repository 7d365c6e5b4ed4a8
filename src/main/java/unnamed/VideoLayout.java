/*
 * Hosts a video as a black RelativeLayout with a centered TextureView for the frames and a
 * full-size VideoControlView on top of it, exposed through the VideoHost contract. setVideoSize
 * fits the texture to the video's aspect ratio inside the measured size, leaving black bars where
 * the ratios differ.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class VideoLayout extends RelativeLayout implements
        ThemeListener,
        VideoContract.VideoHost {
    private TextureView textureView;
    private VideoControlView controlView;

    public VideoLayout(Context context) {
        super(context);
        initViews();
        applyBackground();
    }

    private void initViews() {
        textureView = new TextureView(getContext());
        // WRAP_CONTENT holds only until setVideoSize sets an explicit size; centering splits the
        // leftover space evenly on both sides.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textureView, lp);

        // Added after the texture so it draws above the video and receives touches first.
        controlView = new VideoControlView(getContext());
        controlView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(controlView);
    }

    private void applyBackground() {
        setBackgroundColor(Color.BLACK);
    }

    public void setControlViewListener(VideoControlView.VideoControlListener List) {
        controlView.setListener(List);
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }

    @Override
    public VideoContract.VideoControlView getControlView() {
        return controlView;
    }

    @Override
    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Before the first measure both values are 0, so every ratio is 0 and the texture gets a
        // size of 0x0.
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Swap so that w is always the longer side
        if (h > w) {
            // Swaps the two values without a temporary: 1080x1920 becomes w=3000,
            // h=3000-1920=1080, w=3000-1080=1920, giving 1920x1080.
            w = h + w;
            h = w - h;
            w = w - h;
        }

        double ratioW = w * 1.0f / videoWidth;
        double ratioH = h * 1.0f / videoHeight;
        // The smaller ratio fits both sides: a 1920x1080 area with a 640x480 video gives 3.0
        // against 2.25, so 2.25, a 1440x1080 texture, and bars left and right. A video side of 0
        // gives an infinite ratio from the float division rather than an exception.
        double ratio = Math.min(ratioW, ratioH);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        lp.width = (int) (videoWidth * ratio);
        lp.height = (int) (videoHeight * ratio);

        textureView.setLayoutParams(lp);
    }

    @Override
    public View asView() {
        return this;
    }

}
