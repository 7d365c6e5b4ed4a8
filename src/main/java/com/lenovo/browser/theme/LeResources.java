package com.lenovo.browser.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Looks up the theme's resources by name. The outer resources are those of the theme package
 * that LeThemeManager loaded (null for the default theme); the inner ones are the app's own.
 * A name that the outer resources lack falls back to the inner one.
 */
public class LeResources {
    private static LeResources sInstance;

    private Context mContext;
    private Resources mInnerResources;
    private Resources mOutterResources;

    public static synchronized LeResources getInstance() {
        if (sInstance == null) {
            sInstance = new LeResources();
        }
        return sInstance;
    }

    public void init(Context context, Resources resources) {
        mContext = context;
        mInnerResources = resources;
    }

    public void setOutterResources(Resources resources) {
        mOutterResources = resources;
    }

    private String getPackageName() {
        return mContext != null ? mContext.getPackageName() : "com.lenovo.browser";
    }

    private int getId(Resources res, String name, String type) {
        if (res == null || name == null) {
            return 0;
        }
        return res.getIdentifier(name, type, getPackageName());
    }

    public int getOutterColorResId(String name) {
        return getId(mOutterResources, name, "color");
    }

    public boolean hasColor(String name) {
        return getOutterColorResId(name) != 0 || getId(mInnerResources, name, "color") != 0;
    }

    /** The color under name, or 0 if neither resources hold it. */
    public int getColor(String name) {
        if (getOutterColorResId(name) != 0) {
            return getColor(mOutterResources, name);
        }
        return getColor(mInnerResources, name);
    }

    public int getColor(Resources res, String name) {
        int id = getId(res, name, "color");
        return id != 0 ? res.getColor(id) : 0;
    }

    public ColorStateList getColorStateList(String name) {
        Resources res = getId(mOutterResources, name, "color") != 0 ? mOutterResources : mInnerResources;
        int id = getId(res, name, "color");
        return id != 0 ? res.getColorStateList(id) : null;
    }

    public int getInteger(Resources res, String name) {
        int id = getId(res, name, "integer");
        return id != 0 ? res.getInteger(id) : -1;
    }

    public String getString(String name) {
        String value = getString(mOutterResources, name);
        return value != null ? value : getString(mInnerResources, name);
    }

    public String getString(Resources res, String name) {
        int id = getId(res, name, "string");
        return id != 0 ? res.getString(id) : null;
    }

    public Drawable getDrawable(String name) {
        Drawable drawable = getOutterDrawable(name);
        return drawable != null ? drawable : getInnerDrawable(name);
    }

    public Drawable getDrawable(Resources res, String name) {
        int id = getId(res, name, "drawable");
        if (id == 0) {
            return null;
        }
        try {
            return res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public Drawable getOutterDrawable(String name) {
        return getDrawable(mOutterResources, name);
    }

    public Drawable getInnerDrawable(String name) {
        return getDrawable(mInnerResources, name);
    }

    /** A background: the drawable under name, else the bitmap under nameTile repeated, else nameDrawable. */
    public Drawable getOutterDrawable(String name, String nameTile, String nameDrawable) {
        return getBackground(mOutterResources, name, nameTile, nameDrawable);
    }

    public Drawable getInnerDrawable(String name, String nameTile, String nameDrawable) {
        return getBackground(mInnerResources, name, nameTile, nameDrawable);
    }

    private Drawable getBackground(Resources res, String name, String nameTile, String nameDrawable) {
        Drawable drawable = getDrawable(res, name);
        if (drawable != null) {
            return drawable;
        }
        int tileId = getId(res, nameTile, "drawable");
        if (tileId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, tileId);
            if (bitmap != null) {
                BitmapDrawable tile = new BitmapDrawable(res, bitmap);
                tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                return tile;
            }
        }
        return getDrawable(res, nameDrawable);
    }
}
