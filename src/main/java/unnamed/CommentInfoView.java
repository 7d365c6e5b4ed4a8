/*
 * Lays out one comment entry by hand. The avatar sits at the top left, with the name and the time
 * below it to its right, and a like icon and count near the right edge. Below them come the reply
 * text and the original comment in a tinted box, both indented past the avatar. bind copies a
 * Message2 into the child views and loads the avatar through ImageLoader. onMeasure and onLayout
 * position the children from fixed dp sizes computed once in the constructor, and theme colours
 * and dark tints are reapplied on theme change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class CommentInfoView extends ViewGroup implements ThemeListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView replyView;
    private TextView originalCommentView;

    private int paddingLeft;
    private int paddingTop;

    private int avatarWidth;
    private int avatarHeight;
    private int avatarMargin;

    private int textMargin;
    private int timeTopMargin;
    private int likeRightMargin;
    private int likeCountOffset;

    private int replyTopMargin;
    private int commentTopMargin;
    private int originalPaddingLeft;
    private int originalPaddingTop;
    private int originalPaddingBottom;

    private int bottomPadding;

    /**
     * initDimens must run before initViews because the original comment view's padding is read
     * from the dimension fields.
     */
    public CommentInfoView(Context context) {
        super(context);

        initDimens();
        initViews();
        applyTheme();
    }

    private void initDimens() {
        paddingLeft = ViewUtils.dpToPx(getContext(), 20);
        paddingTop = ViewUtils.dpToPx(getContext(), 13);
        avatarWidth = ViewUtils.dpToPx(getContext(), 30);
        avatarHeight = ViewUtils.dpToPx(getContext(), 30);
        avatarMargin = ViewUtils.dpToPx(getContext(), 10);
        textMargin = ViewUtils.dpToPx(getContext(), 10);
        timeTopMargin = ViewUtils.dpToPx(getContext(), 5);
        likeRightMargin = ViewUtils.dpToPx(getContext(), 45);
        likeCountOffset = ViewUtils.dpToPx(getContext(), 4);
        replyTopMargin = ViewUtils.dpToPx(getContext(), 13);
        commentTopMargin = ViewUtils.dpToPx(getContext(), 7);
        originalPaddingLeft = ViewUtils.dpToPx(getContext(), 8);
        originalPaddingTop = ViewUtils.dpToPx(getContext(), 7);
        originalPaddingBottom = ViewUtils.dpToPx(getContext(), 8);

        bottomPadding = ViewUtils.dpToPx(getContext(), 18);
    }

    /**
     * Font padding is turned off on the text views so their measured heights follow the text size
     * closely, which the fixed spacing in onLayout builds on.
     */
    private void initViews() {
        nameView = new TextView(getContext());
        nameView.setIncludeFontPadding(false);
        nameView.setTextSize(14);
        addView(nameView);//0

        timeView = new TextView(getContext());
        timeView.setIncludeFontPadding(false);
        timeView.setTextSize(9);
        addView(timeView);//1

        likeIcon = new ImageView(getContext());
        likeIcon.setImageResource(R.drawable.arrow_up);
        likeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(likeIcon);//2

        likeCountView = new TextView(getContext());
        likeCountView.setIncludeFontPadding(false);
        likeCountView.setTextSize(9);
        addView(likeCountView);//3

        avatarView = new ImageView(getContext());
        avatarView.setImageResource(R.drawable.account_manage_avatar);
        avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(avatarView);//4

        replyView = new TextView(getContext());
        replyView.setIncludeFontPadding(false);
        replyView.setTextSize(16);
        replyView.setGravity(Gravity.CENTER_VERTICAL);
        addView(replyView);//5

        originalCommentView = new TextView(getContext());
        originalCommentView.setIncludeFontPadding(false);
        originalCommentView.setPadding(originalPaddingLeft, originalPaddingTop,
                originalPaddingLeft, originalPaddingBottom);
        originalCommentView.setTextSize(16);
        addView(originalCommentView);//6
    }

    private void applyTheme() {
        nameView.setTextColor(LeTheme.getColor("MessagingInfoView_NameTextColor"));
        timeView.setTextColor(LeTheme.getColor("MessagingInfoView_TimeTextColor"));
        likeCountView.setTextColor(LeTheme.getColor("MessagingInfoView_LikeTextColor"));
        replyView.setTextColor(LeTheme.getColor("MessagingInfoView_ReplyTextColor"));
        originalCommentView.setTextColor(LeTheme.getColor("MessagingInfoView_OriginalComment_TextColor"));
        originalCommentView.setBackgroundColor(LeTheme.getColor("MessagingInfoView_OriginalComment_BackgroundColor"));

        // Under the dark theme the avatar is dimmed and the like icon greyed with a SRC_ATOP
        // filter; otherwise both filters are cleared, so switching back from dark removes the
        // tint.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            avatarView.setColorFilter(ColorFilterUtils.createDarkFilter());
            likeIcon.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff7a7a7a"), PorterDuff.Mode.SRC_ATOP));
        } else {
            avatarView.clearColorFilter();
            likeIcon.clearColorFilter();
        }
    }

    /**
     * Every text is set on each call, so a reused row keeps no text from its previous entry. A
     * like count above zero selects one like drawable; zero or less selects the other.
     */
    public void bind(Message2 entry) {
        nameView.setText(entry.getName());
        timeView.setText(entry.getTime());
        likeCountView.setText(String.valueOf(entry.getLikeCount()));
        replyView.setText(entry.getReply());
        originalCommentView.setText(entry.getOriginalComment());
        if (entry.getLikeCount() > 0) {
            likeIcon.setImageResource(R.drawable.news_comment_like_more_than_once);
        } else {
            likeIcon.setImageResource(R.drawable.news_comment_like);
        }

        if (entry.getAvatar() != null) {
            ImageLoader.with(getContext())
                    .load(entry.getAvatar())
                    .build()
                    .into(avatarView);
        } else {
            // Through the loader, so a load still running for the row's earlier avatar is dropped.
            ImageLoader.with(getContext())
                    .load(null)
                    .placeholder(R.drawable.account_manage_avatar)
                    .build()
                    .into(avatarView);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but the size it records is replaced by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width size is read; the width mode and the height spec are ignored, so the view
        // takes the full offered width.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        avatarView.measure(MeasureSpec.makeMeasureSpec(avatarWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(avatarHeight, MeasureSpec.EXACTLY));

        // Name, time, like icon and count are measured unconstrained and keep their natural size.
        nameView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        timeView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        likeIcon.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        likeCountView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Reply and original comment get an exact width: the parent width minus the left padding
        // twice (once per side), the avatar width and the avatar margin. At density 1 with a 360px
        // parent that is 360-20-30-10-20 = 280px, and they wrap their text to it.
        replyView.measure(MeasureSpec.makeMeasureSpec(parentWidth -
                        paddingLeft - avatarWidth - avatarMargin - paddingLeft, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        originalCommentView.measure(MeasureSpec.makeMeasureSpec(parentWidth -
                        paddingLeft - avatarWidth - avatarMargin - paddingLeft, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Height stacks the top padding, the avatar height, each text block with its top margin,
        // and the bottom padding. At density 1 that is 13+30+13+7+18 = 81px plus the reply and
        // original comment heights.
        setMeasuredDimension(parentWidth, paddingTop + 0 + avatarHeight +
                replyTopMargin + replyView.getMeasuredHeight() +
                commentTopMargin + originalCommentView.getMeasuredHeight() +
                bottomPadding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come only from the fixed dimensions and the children's measured sizes.
        int left = paddingLeft;
        int top = paddingTop;
        ViewUtils.placeView(avatarView, left, top);
        left = paddingLeft + avatarWidth + avatarMargin;
        top = paddingTop;
        ViewUtils.placeView(nameView, left, top);
        // The time uses textMargin while the name uses avatarMargin; both are 10dp, so the two
        // lines start at the same x.
        left = paddingLeft + avatarWidth + textMargin;
        top += nameView.getMeasuredHeight() + timeTopMargin;
        ViewUtils.placeView(timeView, left, top);
        // The icon's right edge sits likeRightMargin from the right edge, and the count starts
        // likeCountOffset past that point, inside the 45dp strip to the icon's right.
        left = getMeasuredWidth() - likeRightMargin - likeIcon.getMeasuredWidth();
        top = paddingTop;
        ViewUtils.placeView(likeIcon, left, top);
        left = getMeasuredWidth() - likeRightMargin + likeCountOffset;
        // Centres the count vertically against the icon; for example, an icon of 24px and a count
        // of 12px give paddingTop + 6.
        top = paddingTop + (likeIcon.getMeasuredHeight() - likeCountView.getMeasuredHeight()) / 2;
        ViewUtils.placeView(likeCountView, left, top);
        left = paddingLeft + avatarWidth + textMargin;
        // Reply and comment are placed below the name and time rather than below the avatar, each
        // after its own top margin.
        top = paddingTop + nameView.getMeasuredHeight() +
                timeTopMargin + timeView.getMeasuredHeight() +
                replyTopMargin;
        ViewUtils.placeView(replyView, left, top);

        left = paddingLeft + avatarWidth + textMargin;
        top = paddingTop + nameView.getMeasuredHeight() +
                timeTopMargin + timeView.getMeasuredHeight() +
                replyTopMargin + replyView.getMeasuredHeight() +
                commentTopMargin;
        ViewUtils.placeView(originalCommentView, left, top);
    }
}
