/*
 * Renders the footer strip under a video card: a source or subtitle label on the left, plus share
 * and delete icons on the right. It turns clicks into FooterActionListener callbacks. The
 * constructor fixes a required order: dimensions are converted first, then views are created with
 * them, then click handlers are bound, and the theme is applied last. setModel picks the label
 * text and an optional ad label icon from the bound NewsItem. onMeasure and onLayout then place
 * the children by hand at fixed pixel offsets. A nested task can post a JSON "like" request for
 * the current item and accept only one exact server reply.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.Locale;

/**
 * Custom-laid-out footer whose children get their sizes in onMeasure and their positions in
 * onLayout rather than through layout params.
 */
public class VideoCardFooter extends BaseCardLayout {
    private TextView titleView;
    private TextView commentView;
    private ImageView shareView;
    private ImageView deleteView;
    /**
     * All offsets below are stored in pixels, converted once from dp so onLayout does no unit
     * math.
     */
    private int titlePadding;
    private int deleteMargin;
    private int iconWidth, iconHeight;
    private int shareOffset;
    private int deleteGap;
    private int iconGap;
    private int commentPaddingTop;
    private int titleGap;
    private int titleStartGap;
    private int deleteIconHeight;
    /**
     * Receiver of the comment, share and delete clicks; it may be null, and every click handler
     * checks for that first.
     */
    private FooterActionListener listener;
    /**
     * Item most recently passed to setModel; the like request reads its id from here.
     */
    private NewsItem model;

    public VideoCardFooter(Context context) {
        super(context);
        initDimensions();
        createViews();
        bindClicks();
        applyTheme();
    }

    /**
     * titlePadding converts 0 dp, so the title and every icon are placed with a top offset of 0.
     * shareOffset and the literal 24 dp used for shareView in onLayout are the same distance.
     */
    private void initDimensions() {
        titlePadding = ViewUtils.dpToPx(getContext(), 0);
        titleGap = ViewUtils.dpToPx(getContext(), 10);
        titleStartGap = ViewUtils.dpToPx(getContext(), 10);
        iconGap = ViewUtils.dpToPx(getContext(), 6);
        shareOffset = ViewUtils.dpToPx(getContext(), 24);
        iconWidth = ViewUtils.dpToPx(getContext(), 32);
        iconHeight = ViewUtils.dpToPx(getContext(), 30);
        commentPaddingTop = ViewUtils.dpToPx(getContext(), 7);
        deleteGap = ViewUtils.dpToPx(getContext(), 10);
        deleteMargin = ViewUtils.dpToPx(getContext(), 10);
        deleteIconHeight = ViewUtils.dpToPx(getContext(), 34);
    }

    private void createViews() {
        titleView = new TextView(getContext());
        // Text size is given in raw pixels, already converted from 11 dp, so the system does not
        // scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(getContext(), 11));
        titleView.setGravity(Gravity.START);
        titleView.setPadding(0, commentPaddingTop, 0, 0);
        addView(titleView);

        commentView = new TextView(getContext());
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dpToPx(getContext(), 10));
        commentView.setGravity(Gravity.START);
        commentView.setPadding(0, commentPaddingTop, 0, 0);
        // Bounds must be set explicitly because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws a drawable with empty bounds as nothing.
        Drawable commentDrawable = getResources().getDrawable(R.drawable.news_list_video_comment);
        commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
        commentView.setCompoundDrawables(commentDrawable, null, null, null);
        commentView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 6));


        shareView = new ImageView(getContext());
        shareView.setImageResource(R.drawable.news_list_video_share);
        shareView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(shareView);

        deleteView = new ImageView(getContext());
        // No image is set here; applyTheme chooses the delete icon to match the current theme.
        deleteView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(deleteView);
    }

    private void bindClicks() {
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener is called are dropped silently.
                if (listener != null) {
                    listener.onCommentClick();
                }
            }
        });

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick();
                }
            }
        });

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onDeleteClick();
                }
            }
        });

    }

    /**
     * Sends the like POST for the current model; the task builds its body from model.getNewsId().
     */
    private void sendLikeRequest() {
        new LikeRequestTask(model).execute();
    }

    /**
     * Runs at construction and again from onThemeChanged. The title colour is the same grey in
     * both themes; only the delete icon switches between the night and day drawables.
     */
    private void applyTheme() {
        titleView.setTextColor(Color.parseColor("#8f8f8f"));
        if (LeThemeManager.getInstance().isDarkTheme()) {
            deleteView.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            deleteView.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }

    public void setListener(FooterActionListener listener) {
        this.listener = listener;
    }

    /**
     * Recycled footers keep their previous visibilities and drawables. When the subtitle is null,
     * only the title text, set to the source, changes. Otherwise both branches show delete and
     * share and hide the comment view. Ads also get a label icon chosen by matching the source
     * against two fixed label strings, with a generic label for any other source. In both cases
     * the source text is then replaced by the subtitle.
     */
    public void setModel(NewsItem model) {
        this.model = model;
        if (this.model != null) {
            titleView.setText(model.getSource());
            if (model.getSubtitle() != null) {
                if (model.getType().equals("ad")){
                    deleteView.setVisibility(VISIBLE);
                    commentView.setVisibility(GONE);
                    shareView.setVisibility(VISIBLE);
                    Drawable adDrawable;
                    switch (model.getSource()){
                        case "头条广告":
                            adDrawable = getResources().getDrawable(R.drawable.left_screen_news_list_ad_lable_tt);
                            break;
                        case "跃盟广告":
                            adDrawable = getResources().getDrawable(R.drawable.left_screen_news_list_ad_lable_ym);
                            break;
                        default:
                            adDrawable = getResources().getDrawable(R.drawable.left_screen_news_list_ad_lable);
                            break;
                    }
                    // Same explicit-bounds rule as the comment icon: without setBounds the label
                    // would not be drawn.
                    adDrawable.setBounds(0,0,adDrawable.getMinimumWidth(),adDrawable.getMinimumHeight());
                    titleView.setCompoundDrawables(adDrawable,null,null,null);
                    titleView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(),12));
                    titleView.setText(model.getSubtitle());
                }else {
                    Drawable adDrawable = getResources().getDrawable(R.drawable.left_screen_news_list_ad_lable);
                    adDrawable.setBounds(0,0,adDrawable.getMinimumWidth(),adDrawable.getMinimumHeight());
                    // Non-ad items clear any ad label left on this recycled view by an earlier ad
                    // binding, and reset its padding to 0.
                    titleView.setCompoundDrawables(null,null,null,null);
                    titleView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(),0));
                    titleView.setText(model.getSubtitle());
                    deleteView.setVisibility(VISIBLE);
                    commentView.setVisibility(GONE);
                    shareView.setVisibility(VISIBLE);
                    if (!String.valueOf(model.getVideoInfo().getCommentCount()).isEmpty()){
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The title sits at the top-left corner. The comment and share icons share one x position,
        // for example a footer 199 dp wide with 32 dp icons places both at 199 - 32 - 24 = 143 dp.
        ViewUtils.layoutAt(titleView, titlePadding, titlePadding);
        ViewUtils.layoutAt(commentView, getMeasuredWidth() - shareView.getMeasuredWidth() - shareOffset, titlePadding);
        // The delete icon's left edge is 12 dp right of flush-right alignment; with a 199 dp
        // footer and a 32 dp icon it starts at 179 dp.
        ViewUtils.layoutAt(deleteView, getMeasuredWidth() - deleteView.getMeasuredWidth() + ViewUtils.dpToPx(getContext(),12), titlePadding);
        ViewUtils.layoutAt(shareView, getMeasuredWidth() - shareView.getMeasuredWidth() - ViewUtils.dpToPx(getContext(),24), titlePadding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both text views are measured to the footer's full width and height; their gravity and
        // top padding then place the text inside that box.
        titleView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        commentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // The share and delete icons always get a fixed 32 x 30 dp box, and CENTER_INSIDE scales
        // each image to fit it.
        ViewUtils.measureExact(shareView, iconWidth, iconHeight);
        ViewUtils.measureExact(deleteView, iconWidth, iconHeight);

        // Takes the parent's sizes as given, whatever the measure-spec mode, so the parent must
        // pass real sizes.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Callbacks for the three footer actions, each invoked with no arguments; the receiver
     * supplies its own item context.
     */
    public interface FooterActionListener{
        void onCommentClick();
        void onShareClick();
        void onDeleteClick();
    }

    /**
     * Like request for one item. execute sets the request option with an empty path.
     * shouldSkipResponse then turns the outgoing NetTask into a JSON POST, and verifyContent
     * judges the reply.
     */
    private static class LikeRequestTask extends CachedHttpTask {
        private static final String LOG_TAG5 = "LikeHttpTask";
        private static final String CONTENT_TYPE_HEADER = "Content-Type";
        private static final String JSON_CONTENT_TYPE = "application/json";
        private static final String OK_RESPONSE = "{\"err_no\":0}";
        /**
         * Read once, when the class is first initialised, so later changes to the configured URL
         * do not reach this static field.
         */
        private static final String likeUrl = ApiConfig.getInstance().getLeftScreenVideoLikeUrl();

        private  NewsItem model;

        public LikeRequestTask(NewsItem model) {
            super(likeUrl,null,null);
            this.model = model;
        }
        public void execute() {
            setOption(getRequestPath(), true, null);
        }

        @Override
        protected boolean shouldSkipResponse(NetTask task){
            // Makes the request a POST carrying buildBody() as UTF-8-free platform-default bytes
            // with a JSON content type.
            task.setMethod(NetTask.METHOD_POST);
            task.addHeader(CONTENT_TYPE_HEADER, JSON_CONTENT_TYPE);
            String body = buildBody();
            task.setBody(body.getBytes());
            task.setStatus(body.getBytes().length);

            return true;
        }

        private String  getRequestPath(){
            return "";
        }
        private String buildBody() {
            // The id is inserted unquoted; a news id of 123 produces the body {"id":123}.
            return String.format(Locale.getDefault(), "{\"id\":%s}", model.getNewsId());
        }

        @Override
        protected boolean verifyContent(NetTask task, String content, boolean cached, boolean caching) {
            boolean result;
            // Only a reply whose text exactly matches OK_RESPONSE counts as success, so extra
            // whitespace or fields make it fail. Any other reply is logged and rejected.
            if (content.equals(OK_RESPONSE)) {
                // {"err_no":0}
                result = true;
            } else {
                Log.e(LOG_TAG5, "ServerResponse = " + content);
                result = false;
            }
            return result;
        }

    }


}
