package com.lenovo.browser.pickimage;

/**
 * What the crop view tells its owner: the save starts, the save is done (with the average colour
 * of the saved image), the wallpaper may be applied, and the view may close.
 */
public interface CropCallback {
    void onSetFeatureWallpaper();

    void onSaveStart();

    void onSaveComplete(int color);

    void onClose();
}
