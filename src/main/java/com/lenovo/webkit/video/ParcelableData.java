/*
 * Pairs a Surface with an optional SurfaceHolder for passing through a Parcel. Only the Surface is
 * written, so an instance rebuilt by CREATOR always returns null from getSurfaceHolder.
 */
package com.lenovo.webkit.video;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Surface;
import android.view.SurfaceHolder;

public class ParcelableData implements Parcelable {
    /**
     * Reads back exactly what writeToParcel wrote: a single Surface, through the Surface class
     * loader.
     */
    protected ParcelableData(Parcel pc) {
        mSurface = (Surface) pc.readParcelable(Surface.class.getClassLoader());
        mSurfaceHolder = null;
    }

    public ParcelableData(SurfaceHolder sfHolder, Surface sf) {
        mSurfaceHolder = sfHolder;
        mSurface = sf;
    }

    private Surface mSurface;
    private SurfaceHolder mSurfaceHolder;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSurface, flags);
    }

    /**
     * The Parcelable protocol reads this field to rebuild instances.
     */
    public static final Creator<ParcelableData> CREATOR = new Creator<ParcelableData>() {
        @Override
        public ParcelableData createFromParcel(Parcel source) {
            return new ParcelableData(source);
        }

        @Override
        public ParcelableData[] newArray(int size) {
            return new ParcelableData[size];
        }
    };

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    public Surface getSurface() {
        return mSurface;
    }
}
