/*
 * Turns a list of FeedbackItem objects into ListView rows. Each row's views are cached in a
 * ViewHolder stored as the row's tag, so a recycled row skips findViewById. Theme colours and the
 * divider are reapplied on every bind, so a rebind after a theme change picks up the current
 * theme. The reply line is hidden for items that have no content.
 */
package com.lenovo.browser.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;  
	private List<FeedbackItem> items;  
	   
	public QuestionListAdapter(Context context) {  
		this.inflater = LayoutInflater.from(context);  
		// Starts with an empty list, so getCount is 0 until setItems is called.
		items = new ArrayList<FeedbackItem>();  
    }  
	
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();			
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views cached only when the list has no recycled view to
		// offer; otherwise the cached holder is read back from the tag.
		ViewHolder holder = null;  
        if (convertView == null) {  
            convertView = this.inflater.inflate(R.layout.feedback_question_item, null);  
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.question_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.question_time);
            holder.replyView = (TextView) convertView.findViewById(R.id.question_reply);
            holder.dividerView = (ImageView) convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        } 
        
	    // Styling is done on each bind rather than at inflate time, so recycled rows follow theme
	    // changes.
	    holder.dividerView.setBackgroundDrawable(LeTheme.getDrawable("divide_line"));
        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setTextColor(LeTheme.getColor("HistoryListItem_Title_TextColor"));
        holder.timeView.setText(items.get(position).getCreatedTime());
        holder.timeView.setTextColor(LeTheme.getColor("HistoryListItem_Url_TextColor"));
        
        String reply = items.get(position).getContent();
        // Both branches are needed because a recycled row may have been hidden for a previous item
        // with no reply.
        if(!TextUtils.isEmpty(reply)) {
        	holder.replyView.setVisibility(View.VISIBLE);
        	holder.replyView.setText(reply);
        } else {
        	holder.replyView.setVisibility(View.GONE);
        }
        
		return convertView;  
	}
	
	/**
	 * A null argument is ignored and the previous list is kept. The given list itself is stored,
	 * so the caller and this adapter index the same list.
	 */
	public void setItems(List<FeedbackItem> items) {
		if (items != null) {
			this.items = items;
		}
	}
	
	/**
	 * Caches one row's child views so repeated binds avoid looking them up again.
	 */
	public final class ViewHolder {  
	    public TextView titleView;
	    public TextView timeView;
	    public TextView replyView;
	    public ImageView dividerView;
	}
}
