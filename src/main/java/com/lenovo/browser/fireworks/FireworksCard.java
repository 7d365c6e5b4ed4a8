/*
 * Wraps one LeFireworksModel for display in the fireworks feed. Most getters and the praise
 * setters go straight to that model, while the card keeps view-side state of its own: decoded
 * bitmaps, an image load state, a group-head flag and a saved position.
 * FireworksGroupList.groupCards sets the group-head flag on the first card of each group it
 * builds. FireworksVideoPlayer writes the position as a playback percentage and later seeks back
 * to it.
 */
package com.lenovo.browser.fireworks;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class FireworksCard {
    /**
     * View type codes; VIEW_TYPE_DEFAULT is the same value as the text type.
     */
    static final int VIEW_TYPE_TEXT = 0;
    static final int VIEW_TYPE_IMAGE = 1;
    static final int VIEW_TYPE_GROUP = 2;
    static final int VIEW_TYPE_VIDEO = 3;

    public final static int VIEW_TYPE_DEFAULT = VIEW_TYPE_TEXT;

    private LeFireworksModel mModel;
    public List<Bitmap> mBitmaps;
    private boolean mGroupHead;
    /**
     * Package-visible load state; clearBitmaps resets it to 0.
     */
    int mImageLoadState;
    private int mPosition;

    public FireworksCard(LeFireworksModel model) {
        mModel = model;
        mBitmaps = new ArrayList<>();
    }

    public void addBitmap(Bitmap bitmap) {
        mBitmaps.add(bitmap);
    }

    /**
     * Above API level GINGERBREAD_MR1 the bitmaps are only dropped from the list; on older levels
     * each one is recycled first. Both paths do nothing on an empty list.
     */
    public void clearBitmaps() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
            clearBitmapList();
        }else {
            recycleBitmaps();
        }

        mImageLoadState = 0;
    }

    private void clearBitmapList(){
        if (null != mBitmaps && !mBitmaps.isEmpty()) {
            mBitmaps.clear();
        }
    }

    private void recycleBitmaps(){
        if (null != mBitmaps && !mBitmaps.isEmpty()) {
            int size = mBitmaps.size();
            for (int i = 0; i != size; i++) {
                Bitmap bitmap = mBitmaps.get(i);
                bitmap.recycle();
            }
            mBitmaps.clear();
        }
    }

    /**
     * Returns null when the list is empty; otherwise returns the entry at index.
     */
    public Bitmap getBitmap(int index) {
        Bitmap result = null;
        if (mBitmaps != null && mBitmaps.size() > 0) {
            result = mBitmaps.get(index);
        }
        return result;
    }

    public String getTitle() {
        return mModel.mTitle;
    }

    /**
     * FireworksVideoPlayer stores a whole playback percentage here and reads it back before
     * starting playback.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getUrl() {
        return mModel.mUrl;
    }

    public int getPraise() {
        return mModel.mPraise;
    }

    /**
     * Writes through to the model, so any other card wrapping the same model sees the new value.
     */
    public void setPraise(int praise){
        mModel.mPraise = praise;
    }

    public boolean isPraised() {
        return mModel.mIsPraised;
    }

    public void setPraised(boolean praised){
        mModel.mIsPraised = praised;
    }

    public String getType() {
        return mModel.mType;
    }

    public int getId() {
        return mModel.mId;
    }

    public String getSrcName() {
        return mModel.mSrcName;
    }

    public String getText() {
        return mModel.mText;
    }

    /**
     * Returns 0 when the model has no image model; getImageUrl returns null in the same case.
     */
    public int getImageCount() {
        return mModel.mImgModel != null ? mModel.mImgModel.getImageCount() : 0;
    }

    public String getImageUrl(int index) {
        String result = null;
        if (mModel.mImgModel != null) {
            result = mModel.mImgModel.getImageUrl(index);
        }
        return result;
    }

    public String getCategory() {
        return mModel.mCategory;
    }


    public void markAsGroupHead() {
        mGroupHead = true;
    }

    /**
     * Returns false for every card.
     */
    public boolean isPlayable() {
        return false;
    }

}
