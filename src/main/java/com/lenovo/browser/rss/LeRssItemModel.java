/*
 * Describes one RSS article as the list shows it, adding a picture file name, a formatted display
 * time, a read flag and an in-memory bitmap to LeRssItemModel2's fields. The summary serves as the
 * item's key: equals, getPk and the picture file name all come from it. A bitmap is released by a
 * delayed main-looper message unless getBitmap or keepBitmap runs while that message is pending.
 * Several setters and getters map other field names onto the parent's fields.
 */
package com.lenovo.browser.rss;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TimeUtils;

public class LeRssItemModel extends LeRssItemModel2 implements Parcelable {
    /**
     * Wait between scheduleBitmapRecycle and the recycle check.
     */
    private static final int RECYCLE_DELAY_MS = 2000;
    private static final int MSG_RECYCLE = 0x55;
	private String picFileName;
	private String summary2;
    private String linkUrl;

    private Bitmap bitmap; // 图片内存引用
    private boolean hasPicture;
    private boolean read;
    private String title2;
    private String displayTime;
    /**
     * Set when the bitmap is used while a recycle is pending; the pending message then spares the
     * bitmap once and resets the flag.
     */
    private boolean keepBitmapFlag = false;
    public LeRssItemModel() {
	}

    /**
     * Reads in the order writeToParcel writes: file name, bitmap, then a boolean array. A failed
     * bitmap read leaves it null, and the flags are applied only when the array has at least three
     * entries. LeRssItemModel2's fields are not carried.
     */
    private LeRssItemModel(Parcel in) {
        picFileName = in.readString();
        try {
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        } catch (Exception e) {
        }

        boolean[] flags = in.createBooleanArray();
        if (flags != null && flags.length > 2) {
            keepBitmapFlag = flags[0];
            read = flags[1];
            hasPicture = flags[2];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picFileName);
        if (bitmap != null && !bitmap.isRecycled()) {
            dest.writeParcelable(bitmap, flags);
        } else {
            dest.writeParcelable(null, flags);
        }
        // Array order keepBitmapFlag, read, hasPicture must match the indices the parcel
        // constructor reads.
        dest.writeBooleanArray(new boolean[]{keepBitmapFlag, read, hasPicture});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LeRssItemModel> CREATOR = new Creator<LeRssItemModel>() {
        public LeRssItemModel createFromParcel(Parcel in) {
            return new LeRssItemModel(in);
        }

        public LeRssItemModel[] newArray(int size) {
            return new LeRssItemModel[size];
        }
    };

    @Override
    public void setAuthor(String author) {
        super.setAuthor(author);
        title2 = author;
    }

    public String getSummary2() {
        // Never returns null; an unset value reads as the empty string.
        return summary2 != null ? summary2 : "";
    }

    public void setSummary2(String summary2) {
        this.summary2 = summary2;
    }

    @Override
    public void setTime(long time) {
        super.setTime(time);
        // Formatted from getTime after the parent stores the value, so displayTime follows every
        // time change.
        displayTime = TimeUtils.formatItemTime(getTime());
    }

    @Override
    public void setSummary(String summary) {
        super.setSummary(summary);
        // Example: "a/b/c.jpg" gives picFileName "c.jpg"; a summary with no slash becomes the
        // whole name. A null summary keeps the old file name.
        if (summary != null) {
            String[] arr = summary.split("/");
            picFileName = arr[arr.length - 1];
        }
    }

    @Override
    public void setTag(String tag) {
        super.setTag(tag);
        // hasPicture follows whether the tag (the picture URL) is non-empty.
        hasPicture = !StringUtils2.isEmpty(tag);
    }

    public boolean hasPicture() {
        return hasPicture;
    }

    public String getPicUrl() {
        return getTag();
    }

    /**
     * Using the bitmap while a recycle is pending marks it kept, so that pending check does not
     * release it.
     */
    public Bitmap getBitmap() {

        keepBitmap();

        return bitmap;
    }

    public void keepBitmap() {
        // Has an effect only while a recycle message is queued; otherwise the flag stays as it is.
        if (recycleHandler.hasMessages(MSG_RECYCLE)) {
            keepBitmapFlag = true;
        }
    }

    public void setBitmap(Bitmap mBitmap) {
        this.bitmap = mBitmap;
    }


    public String getPicFileName() {
        return picFileName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Items match only when both summaries are non-null and equal; two items with null
        // summaries are unequal.
        boolean isEqual = false;
        if (obj != null) {
            LeRssItemModel model = (LeRssItemModel) obj;
            String pk = getSummary(); //使用summary作为pk
            String pk2 = model.getSummary();

            if (pk != null && pk2 != null && pk.equals(pk2)) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    /**
     * Runs on the main looper; each message recycles the bitmap unless keepBitmapFlag is set, then
     * resets the flag so the next scheduled check applies.
     */
    private Handler recycleHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (!keepBitmapFlag) {
                recycleBitmap();
            }
            keepBitmapFlag = false;
            super.handleMessage(msg);
        }
    };

    public void recycleBitmap() {
        if (bitmap != null) {
            LeBitmapUtil.recycleBitmap(bitmap);
            bitmap = null;
        }
    }

    /**
     * Does nothing without a bitmap; each call queues another message, so two calls within the
     * delay run two checks.
     */
    public void scheduleBitmapRecycle() {
        if (bitmap == null) {
            return;
        }
        recycleHandler.sendEmptyMessageDelayed(MSG_RECYCLE, RECYCLE_DELAY_MS);
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void refreshReadState() {
        // Read state comes from RssStatusStore, keyed by the summary.
        this.read = RssStatusStore.getInstance().isMarked(getSummary());
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    private String nextUrl;

    /** The item's key within its channel, kept as the summary (see equals). */
    public String getPk() {
        return getSummary();
    }

    public void setPk(String pk) {
        setSummary(pk);
    }

    /** The feed URL that continues the list after this item. */
    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    // The database and feed code name these fields differently from LeRssItemModel2; the names
    // below read and write the same fields.

    /** The channel's pk, kept as the item's source. */
    public void setChannel(String channel) {
        setSource(channel);
    }

    public void setChannelPk(String channelPk) {
        setSource(channelPk);
    }

    public void setAuthorName(String author) {
        setAuthor(author);
    }

    public long getIssueTime() {
        return getTime();
    }

    public void setIssueTime(long time) {
        setTime(time);
    }

    public long getPublishTime() {
        return getTime();
    }

    /** The picture URL, kept as the tag (see getPicUrl). */
    public String getPic() {
        return getTag();
    }

    public void setPic(String pic) {
        setTag(pic);
    }

    public int getFlags() {
        // Flags share the parent's status, the value that LeRssChannel copies between old and new
        // items when it merges read state.
        return getStatus();
    }

    public void setFlags(int flags) {
        setStatus(flags);
    }

    public long getCreateTime() {
        return getUpdateTime();
    }

    public void setCreateTime(long time) {
        setUpdateTime(time);
    }

    public long getAccessTime() {
        return getReadTime();
    }

    public void setAccessTime(long time) {
        setReadTime(time);
    }
}
