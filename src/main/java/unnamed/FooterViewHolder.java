/*
 * Holds the footer row, which has no data to bind.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(AllCommentsFooterView itemView) {
        super(itemView);
    }
}
