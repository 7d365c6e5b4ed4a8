package com.lenovo.browser.feedback;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ThemeListener;
import unnamed.ViewUtils;

/**
 * The common questions, one group under each name; a question opens its answer.
 */
public class FeedbackView extends LinearLayout implements ThemeListener {
    private static final int PADDING = 16;
    private final List<TextView> headers = new ArrayList<TextView>();
    private final List<TextView> rows = new ArrayList<TextView>();

    public FeedbackView(Context context, Map<String, List<FeedbackItem>> groups) {
        super(context);
        setOrientation(VERTICAL);
        if (groups != null) {
            for (Map.Entry<String, List<FeedbackItem>> group : groups.entrySet()) {
                TextView header = createText(group.getKey());
                headers.add(header);
                addView(header);
                for (final FeedbackItem item : group.getValue()) {
                    TextView row = createText(item.getTitle());
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LeFeedbackManager.getInstance().showFeedbackDetailView(item);
                        }
                    });
                    rows.add(row);
                    addView(row);
                }
            }
        }
        onThemeChanged();
    }

    private TextView createText(String text) {
        TextView view = new TextView(getContext());
        int padding = ViewUtils.dpToPx(getContext(), PADDING);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setText(text);
        return view;
    }

    @Override
    public void onThemeChanged() {
        for (TextView header : headers) {
            header.setTextColor(LeThemeOldApi.getTextColor());
            header.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getItemTextSize());
        }
        for (TextView row : rows) {
            row.setTextColor(LeThemeOldApi.getTextColor());
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getItemTextSize());
        }
    }
}
