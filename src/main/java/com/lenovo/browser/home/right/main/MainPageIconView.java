/*
 * A home grid tile that tells its superclass what to draw for one MainPageItem: title, background
 * colour, deletability, tag state and one of two bitmaps. setItemModel decides which bitmap field
 * is used. Remote or added app icons go to icon, which may also arrive later through onIconLoaded;
 * every other item's bitmap goes to foregroundIcon.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.graphics.Bitmap;

import com.lenovo.browser.core.Logger;
import unnamed.ViewUtils;

public class MainPageIconView extends MainPageIconView2 implements MainPageIconLoader.IconCallback {
    private Bitmap icon;
    private String displayTitle;
    private boolean showTag = false;
    private boolean hasTagNum = false;
    private boolean isAppIcon = false;
    protected MainPageItem itemModel;
    protected Bitmap foregroundIcon;
    
    public MainPageIconView(Context context) {
        super(context);
        setFocusable(true);
        onThemeChanged();
    }

    public void initResources() {
        
    }
    
    public String getDisplayTitle() {
        return displayTitle;
    }

    /**
     * Needs a non-null item. It passes this view as the loader callback. For app icons it keeps a
     * returned bitmap only if it is usable; otherwise the previous icon stays until onIconLoaded.
     */
    protected void setItemModel(MainPageItem itemModel) {
        this.itemModel = itemModel;
        Logger.debug("LeMainPageIconLoaderControl setItemModel: " + itemModel.getSrc());
        if (LeMainPageManager.isRemoteIcon(itemModel.getSrc()) || LeMainPageManager.isAddedAppIcon(itemModel.getSrc())) {
        	this.isAppIcon = true;
        	Logger.debug("LeMainPageIconLoaderControl setItemModel mIsAppIcon: " + this.isAppIcon);
            Bitmap bitmap = LeMainPageManager.getInstance().getIconBitmap(this.itemModel, this);
            if (bitmap != null && !bitmap.isRecycled()) {
                icon = bitmap;
            }
        } else {
            this.isAppIcon = false;
            this.foregroundIcon = LeMainPageManager.getInstance().getIconBitmap(this.itemModel, this);
        }
        invalidateView();
    }

    public void setIsShowTag(boolean isShow) {
        showTag = isShow;
        postInvalidate();
    }

    public void setTagNum(int tagNum) {
        hasTagNum = true;
        setIsShowTag(true);
    }
    
    /**
     * Widens the tag to 18 dp once the measured text is wider than 9; narrower text leaves
     * tagWidth unchanged.
     */
    protected void updateTagSize(int measuredTagTextWidth) {
        if (measuredTagTextWidth > 9) {
            tagWidth = ViewUtils.dpToPx(getContext(), 18);
        }
    }

    private void invalidateView() {
        postInvalidate();
    }
    
    /**
     * The bitmap is stored even when null or recycled, but a redraw is posted only for a usable
     * one.
     */
    @Override
    public void onIconLoaded(Bitmap bitmap) {
        icon = bitmap;
        if ((icon != null) && (!icon.isRecycled())) {
            Logger.info("LeMainPageIconLoaderControl postInvalidate");
            postInvalidate();
        }
    }

    @Override
    public Bitmap getIcon() {
        return icon;
    }

    @Override
    protected String getTitle() {
        return this.itemModel == null ? "" : this.itemModel.getTitle();
    }

    @Override
    protected boolean isAppIcon() {
        return isAppIcon;
    }

    @Override
    protected int getBackgroundColor() {
        return this.itemModel == null ? 0 : this.itemModel.getColorValue();
    }

    @Override
    protected Bitmap getForegroundIcon() {
        return foregroundIcon;
    }

    @Override
    protected int getTagNum() {
        return 0;
    }

    /**
     * Only the RSS icon shows the tag dot.
     */
    @Override
    protected boolean shouldShowTag() {
        return this.itemModel != null && showTag && this.itemModel.getSrc().equals("@drawable/home_icon_rss");
    }
    
    /**
     * The bit of value 2 in the item's property marks a tile as not deletable. Property 3 gives 3
     * & 2 = 2, so it is kept; property 1 or 4 is deletable, as is a tile with no item.
     */
    @Override
    protected boolean isDeletable() {
        return (this.itemModel == null) || ((this.itemModel.getProperty() & 2) != 2);
    }

    @Override
    protected void setShowRssTag(boolean tag) {
        showTag = tag;
    }

    @Override
    protected MainPageItem getItemModel() {
        return itemModel;
    }
}
