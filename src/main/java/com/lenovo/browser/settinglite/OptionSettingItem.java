/*
 * A setting item that sends detail requests to its own ItemClickListener instead of the static one
 * shared through SettingItem.setClickListener.
 */
package com.lenovo.browser.settinglite;

public class OptionSettingItem extends SettingItem {
    
    private ItemClickListener clickListener;

    public OptionSettingItem(int id, String title, String detail,String descript,
            ItemType type, SettingValue value, ItemLayoutParams layoutParams, SettingItemListener listener, 
            String tag, ItemClickListener clickListener) {
        super(id, title, detail,descript, type, value, layoutParams, listener, tag);
        
        this.clickListener = clickListener;
    }

    @Override
    public void showDetail(SettingDetailView detailView) {
        // If no listener was given, showDetail does nothing.
        if (clickListener != null) {
            clickListener.onItemDetail(this, detailView);
        }
    }

}
