/*
 * Manages the browser's visual themes. Each packaged theme is an APK-style file in the "theme"
 * asset folder; it is copied into a private directory and opened as a separate Resources object
 * through a reflectively built AssetManager. That Resources object is handed to the shared
 * LeResources as its outer resources. The current day theme and a separate night flag are held in
 * memory and mirrored into persisted settings. The theme list for the settings grid is built once
 * on a background task and then reordered. Theme changes are pushed to views by walking the view
 * tree. The class also opens the full-screen pick and crop pages that produce the custom wallpaper
 * or an avatar. One shared instance is reached through getInstance.
 */
package com.lenovo.browser.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.pickimage.CropCallback;
import com.lenovo.browser.pickimage.CropImageView;
import com.lenovo.browser.pickimage.ImagePickerView;
import com.lenovo.browser.pickimage.WallpaperPanel;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.settinglite.WebviewThemeView;
import com.lenovo.browser.theme.view.ThemeGridView;
import com.lenovo.browser.theme.view.ThemeItem;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.version.LeVersion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AssetLoader;
import unnamed.BitmapDrawableWrapper;
import unnamed.BooleanSetting;
import unnamed.PageTransition;
import unnamed.ThemeAware;
import unnamed.WaitingDialog;

public class LeThemeManager extends LeBasicManager {
    @Override
    protected boolean onRelease() {
        mThemeLoaded = false;
        if (mThemeList != null) {
            mThemeList.clear();
        }
        mListener = null;
        return false;
    }

    @Override
    protected void onReuse() {
        // After a release the list is empty, so a fresh default item becomes both the current
        // theme and the first list entry, as in the constructor. The asset scan later appends the
        // packaged themes behind it.
        mCurrentTheme = createDefaultThemeData();

        if (mThemeList != null) {
            mThemeList.add(mCurrentTheme);
        }
    }

    public void initialThemeWhenFirstLoad() {
        // Clearing mFirstLoad first lets the notifyThemeChanged calls made inside loadTheme below
        // reach the listener during this same call.
        if (mFirstLoad) {
            mFirstLoad = false;
        }

        // In night mode, mCurrentTheme is first set to the saved day theme and then Night.thm is
        // loaded. Loading Night.thm only raises mIsNightTheme and keeps mCurrentTheme, and
        // loadNightTheme(false) later reloads from that file name.
        if (mIsNightThemePref.getBoolean()) {
            if (!mCurrentThemePref.getString().equals(THEME_DEFAULT)) {
                mCurrentTheme = createThemeItemData(mCurrentThemePref.getString());
            }
            loadTheme(THEME_FILE_NAME_NIGHT, false);
        } else {
            loadTheme(mCurrentThemePref.getString(), false);
        }

        if(mCurrentThemePref.getString().equals(THEME_DEFAULT)){
            StatusBarUtil.refreshStatusBar();
        }
        // Restores the persisted visibility of the custom entry. setShowCustomThemeItem also
        // writes the same value back to its preference.
        setShowCustomThemeItem(mShowCustomItemPref.getBoolean());
    }

    public void setListener(ThemeApplier listener) {
        mListener = listener;
    }

    public List<ThemeItem> getThemeList() {
        return mThemeList;
    }

    public ThemeItem getCurrentTheme() {
        return mCurrentTheme;
    }

    public BitmapDrawableWrapper getCustomWallpaper() {
        return mCustomWallpaper;
    }

    public BitmapDrawableWrapper getCustomBlurWallpaper() {
        return mCustomBlurWallpaper;
    }

    public BitmapDrawableWrapper getCustomTitlebarBg() {
        return mCustomTitleBar;
    }

    public BitmapDrawableWrapper getCustomToolbarBg() {
        return mCustomToolBar;
    }

    public BitmapDrawableWrapper getCustomLeftHeadBg() {
        return mCustomLeftHead;
    }

    public String getCustomItemNameType() {
        return mCustomThemeItemTypePref.getString();
    }

    /**
     * Read from the current day theme, so it keeps the day theme's size while night mode is on;
     * for Default it is 1.
     */
    public int getWebTextSize() {
        return mCurrentTheme.getWebTextSize();
    }

    /**
     * Holds the average color of the last saved wallpaper crop, 0 until one is saved.
     */
    public int getCurrentBgAvgColor() {
        return mCurrentBgAvgColorPref.getInt();
    }

    public void setCurrentBgAvgColor(int color) {
        mCurrentBgAvgColorPref.setValue(color);
    }

    /**
     * True whenever night mode is on, regardless of the day theme kept in mCurrentTheme; otherwise
     * it follows the theme's own dark flag.
     */
    public boolean isDarkTheme() {
        return mIsNightTheme || mCurrentTheme.isDark();
    }

    public boolean isSettingCardView() {
        return mCurrentTheme.isSettingCardView();
    }

    /**
     * Night mode masks the custom theme: with Night.thm over Custom.thm, mCurrentTheme is still
     * the custom item, yet this returns false.
     */
    public boolean isCustomTheme() {
        return !mIsNightTheme && (mCurrentTheme.getFileName().equals(THEME_CUSTOM) ||
                mCurrentTheme.getFileName().equals(THEME_CUSTOM_LIGHT));
    }

    public boolean isCustomThemeNormal() {
        return !mIsNightTheme && mCurrentTheme.getFileName().equals(THEME_CUSTOM);
    }

    public boolean isCustomThemeLight() {
        return !mIsNightTheme && mCurrentTheme.getFileName().equals(THEME_CUSTOM_LIGHT);
    }

    /**
     * The null check allows calls before any theme item exists; the other checks here dereference
     * mCurrentTheme directly.
     */
    public boolean isDefaultTheme() {
        return !mIsNightTheme && mCurrentTheme != null && mCurrentTheme.getFileName().equals(THEME_DEFAULT);
    }

    public boolean isNightTheme() {
        return mIsNightTheme;
    }

    /**
     * Compares names only and ignores night mode; themeName must not be null.
     */
    public boolean isCustomTheme(String themeName) {
        return themeName.equals(THEME_CUSTOM) || themeName.equals(THEME_CUSTOM_LIGHT);
    }

    /**
     * Covers only the six packaged color themes; Default, Old.thm and both custom variants return
     * false, as does night mode.
     */
    public boolean isColorTheme() {
        return !mIsNightTheme && mCurrentTheme != null && (
                mCurrentTheme.getFileName().equals(THEME_FOREST_GREEN) ||
                mCurrentTheme.getFileName().equals(THEME_OCEAN_BLUE) ||
                mCurrentTheme.getFileName().equals(THEME_ORANGE) ||
                mCurrentTheme.getFileName().equals(THEME_PEACH_PINK) ||
                mCurrentTheme.getFileName().equals(THEME_ROLAND_PURPLE) ||
                mCurrentTheme.getFileName().equals(THEME_SUNSET_YELLOW));
    }

    /**
     * 刷新根视图
     * @param view 需要刷新的根视图
     */
    public static void changeRootTheme(View view) {
        // Cached text sizes and colors are cleared before the walk, so views that read them in
        // onThemeChanged get values from the new theme. Event 200 is broadcast only after the
        // whole tree has been updated.
        ThemeTextSizes.reset();
        LeTheme.clearColorMap();
        changeViewTheme(view);
        LeEventCenter.getInstance().broadcastEvent(200);
    }

    /**
     * 通知主题变化，用于改变view样式
     * @param view 需要刷新的根视图
     */
    public static void changeTheme(View view) {
        // Unlike changeRootTheme, this leaves the text size and color caches alone. It suits
        // subtrees updated after those caches were already reset.
        changeViewTheme(view);
    }

    /**
     * Depth-first walk: the background drawable, then the view, then each child recursively, then
     * the view itself is invalidated. A null child is skipped without stopping the loop.
     */
    private static void changeViewTheme(View view) {

        if (view == null)
            return;

        // apply to background
        if (view.getBackground() instanceof ThemeAware) {
            ((ThemeAware) view.getBackground()).onThemeChanged();
        }
        // apply to self
        if (view instanceof ThemeAware) {
            ((ThemeAware) view).onThemeChanged();
        }

        // apply to child
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childNum = viewGroup.getChildCount();
            for (int i = 0; i < childNum; i++) {
                View v = viewGroup.getChildAt(i);
                changeViewTheme(v);
            }
        }

        // invalidate to redraw
        view.invalidate();
    }

    /**
     * 加载主题
     * @param themeName 需要加载的主题名称
     * @param needForceLoad 是否需要强制加载主题
     */
    public void loadTheme(final String themeName, final boolean needForceLoad) {
        // 此方法会由非UI线程调用
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Calls from other threads are reposted and return at once, so such callers cannot
            // assume the theme is applied on return. The reposted call re-enters with the same
            // arguments on the UI thread.
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    loadTheme(themeName, needForceLoad);
                }
            });
            return;
        }

        if (!needForceLoad && mCurrentTheme.getFileName().equals(THEME_CUSTOM)
                && mCurrentTheme.getFileName().equals(THEME_CUSTOM_LIGHT)
                && mCurrentTheme.getFileName().equals(themeName))
            return;

        // The name is persisted before any loading. For Night.thm only the night flag is written,
        // so the saved day theme survives for loadNightTheme(false) and the next start.
        Logger.debug("test mj loadTheme " + themeName);
        // 保存主题名
        saveNameToPref(themeName);
        // 加载默认主题
        if (themeName.equals(THEME_DEFAULT)) {
            // Default lives in the app's own resources, so the outer Resources are cleared rather
            // than loaded from a file.
            mIsNightTheme = false;
            mResources.setOutterResources(null);
            mCurrentTheme = createDefaultThemeData();
            LeSettingManager.getInstance().updateTextsizeItemValue(false);
            // Acts only when the global night preference differs from the theme's dark flag, so
            // switching between two light themes does not toggle it.
            notifyEnableNightTheme(mCurrentTheme.isDark());
            notifyThemeChanged();
            StatusBarUtil.refreshStatusBar();
        } else {
            // loadResources copies the package from assets if it is missing. The Resources are
            // installed before the item is parsed, so the listener later reads from the new theme.
            Resources res = loadResources(themeName);
            mResources.setOutterResources(res);
            ThemeItem item = createThemeItemData(themeName);
            if (item != null) {
                // 加载夜间模式
                if (!THEME_FILE_NAME_NIGHT.equals(item.getFileName())) {
                    mCurrentTheme = item;
                    mIsNightTheme = false;
                } else {
                    mIsNightTheme = true;
                }
                // Skipped only if there is no current day theme; a null item above skips all
                // notifications as well.
                if (mCurrentTheme != null) {
                    // Only Old.thm passes true to updateTextsizeItemValue; every other file theme,
                    // like Default, passes false.
                    if (mCurrentTheme.getFileName().equals(THEME_OLD)) {
                        LeSettingManager.getInstance().updateTextsizeItemValue(true);
                    } else {
                        LeSettingManager.getInstance().updateTextsizeItemValue(false);
                    }
                    // Uses item rather than mCurrentTheme, so for Night.thm the night package's
                    // own dark flag drives the global night preference.
                    notifyEnableNightTheme(item.isDark());
                    notifyThemeChanged();
                    StatusBarUtil.refreshStatusBar();
                }
            }
        }
    }

    public void loadDefaultTheme() {
        loadTheme(THEME_DEFAULT, false);
    }

    /**
     * The first call marks the list as loaded and scans on a background task. Later calls, until
     * onRelease, only repopulate grid from the list already built.
     */
    public void loadTheme(final Context context, final ThemeGridView grid) {
        if (!mThemeLoaded) {
            mThemeLoaded = true;
        } else {
            grid.populateThemes();
            return;
        }
        LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
			
			@Override
			public void runSafely() {
		        // Each asset name is copied into private storage when needed. Unless the name is
		        // excluded, it is parsed into an item appended after the default entry.
		        String[] assets = getOuterThemeAssetList(context);
		        if (assets != null) {
		            for (String s : assets) {
		            	Logger.debug("test mj "+s);
		                checkIfNeedAddToThemeList(s);
		            }

		            // Moves the i-th name of mOrderedThemeList to position i by swapping it in
		            // from wherever it sits; absent names leave position i unchanged. Example:
		            // [Default, Orange, OceanBlue] at i=1 wants OceanBlue, finds it at j=2, and
		            // becomes [Default, OceanBlue, Orange]; at i=2 ForestGreen is absent, so
		            // nothing moves.
		            for (int i = 0; i < mThemeList.size() && i < mOrderedThemeList.size(); i++) {
		                if (!mThemeList.get(i).getFileName().equals(mOrderedThemeList.get(i))) {
		                    for (int j = 0; j < mThemeList.size(); j++) {
		                        if (mThemeList.get(j).getFileName().equals(mOrderedThemeList.get(i))) {
		                            Collections.swap(mThemeList, i, j);
		                            break;
		                        }
		                    }
		                }
		            }

		            // Appended after sorting, so the custom entry follows all packaged themes. If
		            // the asset listing returned null, neither this entry nor the grid refresh
		            // happens.
		            addCustomToThemeList();
					// View work must run on the UI thread, so the grid is filled there after a 50
					// ms delay.
					LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
						@Override
						public void runSafely() {
							if (grid != null)
								grid.populateThemes();
						}
					}, 50);
		        }
		    }
		});
    }

    /**
     * 加载夜间模式主题
     *
     * @param value true,夜间模式, false, 加载用户当前设置的主题
     */
    public void loadNightTheme(boolean value) {
        // Turning night off force-reloads the day theme kept in mCurrentTheme, since loading
        // Night.thm did not replace it.
        if (value) {
            loadTheme(THEME_FILE_NAME_NIGHT, false);
        } else {
            loadTheme(mCurrentTheme.getFileName(), true);
        }
    }

    public void launchCustomWallpaper() {
        // Three full-screen pages are chained. The picker hands its view to a WallpaperPanel, and
        // cropping opens a portrait-only CropImageView whose save turns the result into the custom
        // theme.
        final ImagePickerView picker = new ImagePickerView(sContext, null);
        ImagePickerView.Listener listener = new ImagePickerView.Listener() {

            @Override
            public void onPicked(final View pickedView) {
                WallpaperPanel.Listener listener = new WallpaperPanel.Listener() {

                    @Override
                    public void onApply() {
                        LeTheme.setFeatureWallpaper(pickedView);
                    }

                    @Override
                    public void onCrop(View v) {
                        final View view = v;
                        CropCallback cListener = new CropCallback() {

                            @Override
                            public void onSetFeatureWallpaper() {
                                LeTheme.setFeatureWallpaper(view);
                            }

                            @Override
                            public void onSaveStart() {
                                // The dialog is kept in mDialog so onSaveComplete can dismiss it.
                                // Another save started before completion replaces that reference.
                                mDialog = WaitingDialog.showDialog(AppContext.sContext, "", false);
                            }

                            @Override
                            public void onSaveComplete(int color) {
                                // The crop's average color is stored, and its brightness picks the
                                // custom variant. A brightness of 180 or more selects
                                // CustomLight.thm and anything lower selects Custom.thm; for
                                // example, 200 leads setCustomWallpaper to force-load
                                // CustomLight.thm.
                                LeThemeManager.getInstance().setCurrentBgAvgColor(color);
                                LeThemeManager.getInstance().setCustomWallpaper(ColorFilterUtils.getBrightness(color) >= 180);
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }

                            @Override
                            public void onClose() {
                                // The exit from full screen is posted to the UI thread with an 80
                                // ms delay instead of running inside the callback.
                                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        LeControlCenter.getInstance().exitFullScreen();
                                    }
                                }, 80);
                            }
                        };
                        ((CropImageView) view).setListener(cListener);
                        ((CropImageView) view).onThemeChanged();
                        // Cropping is locked to portrait, and the crop view is reset just before
                        // it is shown each time.
                        LeControlCenter.getInstance().showPortaitFullScreen(view, new PageTransition.Callback() {
                            @Override
                            public boolean allowLandscape() {
                                return false;
                            }

                            @Override
                            public void onBeforeShow(View view) {
                                ((CropImageView) view).reset();
                            }
                        });
                    }

                };
                ((WallpaperPanel) pickedView).setListener(listener);
                ((WallpaperPanel) pickedView).onThemeChanged();
                // The panel, like the picker, allows landscape, unlike the crop page it opens.
                LeControlCenter.getInstance().showFullScreen(pickedView, new PageTransition.Callback() {
                    @Override
                    public boolean allowLandscape() {
                        return true;
                    }
                });
            }
        };

        picker.setListener(listener);
        LeControlCenter.getInstance().showFullScreen(picker, new PageTransition.Callback() {
            @Override
            public boolean allowLandscape() {
                return true;
            }
        });
    }

    public void launchCustomImage(final Uri uri) {

        // Follows the same page chain as launchCustomWallpaper, but for an avatar. The pick intent
        // asks for a circular 300 by 300 crop written to uri.
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.putExtra("crop", "circle");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        final ImagePickerView picker = new ImagePickerView(sContext, intent);
        ImagePickerView.Listener listener = new ImagePickerView.Listener() {

            @Override
            public void onPicked(final View pickedView) {
                WallpaperPanel.Listener listener = new WallpaperPanel.Listener() {

                    @Override
                    public void onApply() {
                        LeTheme.setFeatureWallpaper(pickedView);
                    }

                    @Override
                    public void onCrop(View v) {
                        final View view = v;
                        CropCallback cListener = new CropCallback() {

                            @Override
                            public void onSetFeatureWallpaper() {
                                LeTheme.setFeatureWallpaper(view);
                            }

                            @Override
                            public void onSaveStart() {
                                mDialog = WaitingDialog.showDialog(AppContext.sContext, "", false);
                            }

                            @Override
                            public void onSaveComplete(int color) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                // Saving here ignores the color argument and leaves the theme
                                // untouched; it only closes the dialog and tells the user center
                                // the avatar was saved.
                                LeUserCenterManager.getInstance().onSaveCropAvatar();
                            }

                            @Override
                            public void onClose() {
                                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                                    @Override
                                    public void runSafely() {
                                        // Closing calls backToIndexFullScreen(2) rather than the
                                        // exitFullScreen used by the wallpaper flow.
                                        LeControlCenter.getInstance().backToIndexFullScreen(2);
                                    }
                                }, 80);
                            }
                        };
                        ((CropImageView) view).setListener(cListener);
                        ((CropImageView) view).onThemeChanged();
                        LeControlCenter.getInstance().showPortaitFullScreen(view, new PageTransition.Callback() {
                            @Override
                            public boolean allowLandscape() {
                                return false;
                            }

                            @Override
                            public void onBeforeShow(View view) {
                                ((CropImageView) view).reset();
                            }
                        });
                    }

                };
                ((WallpaperPanel) pickedView).setListener(listener);
                ((WallpaperPanel) pickedView).onThemeChanged();
                LeControlCenter.getInstance().showFullScreen(pickedView, new PageTransition.Callback() {
                    @Override
                    public boolean allowLandscape() {
                        return true;
                    }
                });
            }
        };

        picker.setListener(listener);
        LeControlCenter.getInstance().showFullScreen(picker, new PageTransition.Callback() {
            @Override
            public boolean allowLandscape() {
                return true;
            }
        });
    }

    public void launchCropImageView(final Uri uri, final Uri output) {
        // Skips the picker and panel and opens the crop page directly on uri. The circle-crop and
        // return-data flags and the output Uri go in a Bundle, while the 300 by 300 size is put on
        // the intent itself.
        final Intent intent = new Intent();
        Bundle extra = new Bundle();
        extra.putString("crop", "circle");
        extra.putBoolean("circleCrop", true);
        extra.putBoolean("return-data", true);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        extra.putParcelable(MediaStore.EXTRA_OUTPUT, output);
        intent.setData(uri);
        intent.putExtras(extra);
        final CropImageView cropView = new CropImageView(sContext, intent);
        CropCallback cListener = new CropCallback() {

            @Override
            public void onSetFeatureWallpaper() {
                LeTheme.setFeatureWallpaper(cropView);
            }

            @Override
            public void onSaveStart() {
                mDialog = WaitingDialog.showDialog(AppContext.sContext, "", false);
            }

            @Override
            public void onSaveComplete(int color) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }


                // As in launchCustomImage, completion only dismisses the dialog and notifies the
                // user center; the average color is unused.
                LeUserCenterManager.getInstance().onSaveCropAvatar();
            }

            @Override
            public void onClose() {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // This flow pushes a single full-screen page and closes through
                        // backFullScreen, again after an 80 ms delay.
                        LeControlCenter.getInstance().backFullScreen();
                    }
                }, 80);
            }
        };
        cropView.setListener(cListener);
        cropView.onThemeChanged();
        LeControlCenter.getInstance().showPortaitFullScreen(cropView, new PageTransition.Callback() {
            @Override
            public boolean allowLandscape() {
                return false;
            }

            @Override
            public void onBeforeShow(View view) {
                ((CropImageView) view).reset();
            }
        });
    }

    public void launchWebviewCustomWallpaper() {
        WebviewThemeView webview = new WebviewThemeView(sContext);
        LeControlCenter.getInstance().showFullScreen(webview, new PageTransition.Callback() {
            @Override
            public boolean allowLandscape() {
                return true;
            }
        });
    }

    public boolean shouldShowCustomThemeItem() {
        return mShowCustomThemeItem;
    }

    private void loadCustomWallpaperDrawable() {
        // Each wrapper is rebuilt from its fixed file name in the private theme directory. The
        // constructor always sets these paths, so the checks pass, and no check is made that the
        // file exists.
        if (mCustomBgPath != null) {
            mCustomWallpaper = new BitmapDrawableWrapper(mCustomBgPath);
        }
        if (mCustomBlurBgPath != null) {
            mCustomBlurWallpaper = new BitmapDrawableWrapper(mCustomBlurBgPath);
        }
        if (mCustomTitlebarPath != null) {
            mCustomTitleBar = new BitmapDrawableWrapper(mCustomTitlebarPath);
        }
        if (mCustomToolbarPath != null) {
            mCustomToolBar = new BitmapDrawableWrapper(mCustomToolbarPath);
        }
        if (mCustomHeadPath != null) {
            mCustomLeftHead = new BitmapDrawableWrapper(mCustomHeadPath);
        }
    }

    private void createIllegalThemeList() {
        // Names here are copied into private storage but never get their own list entry. Night
        // mode has its own toggle, and the single custom entry comes from addCustomToThemeList.
        mIllegalThemeList = new ArrayList<String>();
        mIllegalThemeList.add(THEME_FILE_NAME_NIGHT);
        mIllegalThemeList.add("ColorTheme.thm");
        mIllegalThemeList.add(THEME_CUSTOM);
        mIllegalThemeList.add(THEME_CUSTOM_LIGHT);
    }

    private void createOrderedThemeList() {
        // Target order for the sort in loadTheme(Context, ThemeGridView). Themes not named here
        // keep whatever position the sort leaves them in.
        mOrderedThemeList = new ArrayList<String>();
        mOrderedThemeList.add(THEME_DEFAULT);
        mOrderedThemeList.add(THEME_OCEAN_BLUE);
        mOrderedThemeList.add(THEME_FOREST_GREEN);
        mOrderedThemeList.add(THEME_PEACH_PINK);
        mOrderedThemeList.add(THEME_ORANGE);
        mOrderedThemeList.add(THEME_ROLAND_PURPLE);
        mOrderedThemeList.add(THEME_SUNSET_YELLOW);
    }

    private void saveNameToPref(String name) {
        // Writing only the night flag keeps current_theme on the day theme, so leaving night mode
        // and the next start can restore it.
        if (name.equals(THEME_FILE_NAME_NIGHT)) {
            mIsNightThemePref.setValue(true);
        } else {
            mIsNightThemePref.setValue(false);
            mCurrentThemePref.setValue(name);
        }
    }

    private void addCustomToThemeList() {
        mThemeList.add(createCustomThemeData());
    }

    private void notifyThemeChanged() {
        // Nothing is applied until initialThemeWhenFirstLoad has run, or while no ThemeApplier is
        // set.
        if (!mFirstLoad && mListener != null) {
            mListener.apply();
        }
    }

    private void checkIfNeedAddToThemeList(String name) { // name means filename

        // After an app upgrade every listed theme is recopied, replacing the old copy. Otherwise
        // only files missing from private storage are copied.
        if (LeVersion.getInstance().isInnerVersionUpgrade()
                 || checkThemeFile(sContext, name) == null) {
            copyThemeFromAssetToData(name);
        }

        if (isLegalTheme(name)) {
            ThemeItem item = createThemeItemData(name);
            if (item != null) {
                mThemeList.add(item);
            }
        }
    }

    private String[] getOuterThemeAssetList(Context context) {
        // Returns null when the asset folder cannot be listed, which both callers treat as having
        // no themes.
        AssetManager assets = context.getAssets();
        String[] list = null;
        try {
            list = assets.list(THEME_DIR);
        } catch (IOException e) {
            Logger.error(e);
        }
        return list;
    }

    private void copyThemeFromAssetToData(String name) {
        // Any existing private copy is deleted before the asset is streamed over it. An open or
        // copy failure is only logged.
        String toTarget = getInnerThemePath(sContext, name);
        if (checkThemeFile(sContext, name) != null) {
            new File(toTarget).delete();
        }

        String fromTarget = getOuterThemePath(name);


        try {
            InputStream input = sContext.getAssets().open(fromTarget);
            AssetLoader.copyStreamToFile(input, toTarget);
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * Returns null if the file cannot be read as a package or lacks theme_support_version.
     * Otherwise it reads the thumbnail, type, names, color, web text size and setting view type
     * from the package, and takes versionCode from the package info. A web text size of -1 leaves
     * the item's own default.
     */
    private ThemeItem createThemeItemData(String name) {

        String path = getInnerThemePath(sContext, name);
        PackageInfo pInfo = AppUtils.getPackageInfo(sContext, path);
        if (pInfo != null) {
            Resources res = loadResources(name);
            String supportVersion = LeResources.getInstance().getString(res, THEME_SUPPORT_VERSION_KEY);

            if (supportVersion != null) {
                Drawable thumb = LeResources.getInstance().getDrawable(res, THEME_THUMB_KEY);
                String themeType = LeResources.getInstance().getString(res, THEME_TYPE_KEY);
                String displayName = LeResources.getInstance().getString(res, THEME_DISPLAY_NAME_KEY);
                String label = LeResources.getInstance().getString(res, THEME_LABEL_KEY);
                int color = LeResources.getInstance().getColor(res, THEME_THUMB_COLOR);
                int webtextSize = LeResources.getInstance().getInteger(res, THEME_WEB_TEXT_SIZE_KEY);
                int settingCardType = LeResources.getInstance().getInteger(res, THEME_SETTING_VIEW_TYPE_KEY);

                ThemeItem item = new ThemeItem();
                item.setDisplayName(displayName);
                item.setVersionCode(pInfo.versionCode);
                item.setFileName(name);
                item.setStyle(themeType);
                item.setLabel(label);
                item.setSupportVersion(supportVersion);
                item.setPreviewDrawable(thumb);
                item.setColor(color);
                if (webtextSize != -1) {
                    item.setWebTextSize(webtextSize);
                }
                item.setSettingViewType(settingCardType);
                return item;
            }
        }
        return null;
    }

    private ThemeItem createDefaultThemeData() {
        // Default is built in code rather than read from a package: version 0, label normal,
        // bright style, web text size 1, setting view type 0, and a fixed gray thumbnail color.
        ThemeItem item = new ThemeItem();
        item.setDisplayName(LeResources.getInstance().getString("settings_default_theme"));
        item.setStyle("bright");
        item.setVersionCode(0);
        item.setLabel("normal");
        item.setFileName(THEME_DEFAULT);
        item.setWebTextSize(1);
        int defaultThemeThumbColor = 0xffd2d2d2;
        item.setColor(defaultThemeThumbColor);
        item.setSettingViewType(0);
        return item;
    }

    private ThemeItem createCustomThemeData() {
        ThemeItem item = new ThemeItem();
        item.setDisplayName(LeResources.getInstance().getString("settings_my_theme"));
        item.setStyle("bright");
        item.setVersionCode(0);
        item.setLabel("custom");
        // The file name comes from custom_theme_item_type, so the entry points at Custom.thm or
        // CustomLight.thm depending on the brightness of the last saved wallpaper.
        item.setFileName(mCustomThemeItemTypePref.getString());
        item.setWebTextSize(1);
        item.setSettingViewType(0);
        return item;
    }

    private static String checkThemeFile(Context context, String name) {
        // Returns the private path only when that file exists, otherwise null.
        String path = getInnerThemePath(context, name);
        File file = new File(path);
        return file.exists() ? path : null;
    }

    private static String getInnerThemePath(Context context, String name) {
        // getDir returns the app's private directory for "theme", creating it if needed. The same
        // name is used for the asset folder.
        File f = context.getDir(THEME_DIR, Context.MODE_PRIVATE);
        return f.getAbsolutePath() + File.separator + name;
    }

    private static String getOuterThemePath(String name) {
        return THEME_DIR + File.separator + name;
    }

    private Resources loadResources(String name) {

        // Copies from assets on demand. If the copy also fails, path stays null and is still
        // passed to makeResources.
        String path = checkThemeFile(sContext, name);
        if (path == null) {
            copyThemeFromAssetToData(name);
            path = checkThemeFile(sContext, name);
        }
        return makeResources(path);
    }

    private Resources makeResources(String path) {
        // The AssetManager is created reflectively and given the package file through its
        // non-public addAssetPath. It is paired with the app's display metrics and configuration.
        // Any failure is logged and yields null.
        Resources res = null;
        try {
            @SuppressWarnings({"rawtypes", "unchecked"})
            Class c = Class.forName(AssetManager.class.getName());
            AssetManager am = (AssetManager) c.newInstance();
            Method method = c.getMethod("addAssetPath", new Class[]{String.class});
            method.invoke(am, path);
            res = new Resources(am, sContext.getResources().getDisplayMetrics(), sContext.getResources().getConfiguration());
        } catch (Exception e) {
            Logger.error(e);
        }
        return res;
    }

    private boolean isSupportVersion(String supportVersion) {
        String[] oVersion = LeVersion.getInstance().getOuterVersion().split("\\.");
        String[] sVersion = supportVersion.split("\\.");

        int oNumber = 0;
        int sNumber = 0;
        for (int i = 0; i < 3; i++) {
            oNumber = Integer.parseInt(oVersion[i]);
            sNumber = Integer.parseInt(sVersion[i]);

            if (sNumber > oNumber) {
                return false;
            } else if (sNumber < oNumber) {
                return true;
            }
        }
        return true;
    }

    private boolean isLegalTheme(String name) {// is this theme listed on the panel

        // Returns false as soon as name matches an excluded entry, and true after a full pass
        // without a match.
        boolean match = false;
        int length = mIllegalThemeList.size();
        for (int i = 0; i < length; i++) {
            if (name.equals(mIllegalThemeList.get(i))) {
                return match;
            }
        }
        match = true;
        return match;
    }

    private void notifyEnableNightTheme(boolean isNightTheme) {

        // Acts only on a mismatch, so loading several themes of the same darkness does not
        // re-toggle LeExploreManager. Exceptions from the switch are logged at debug level and not
        // rethrown.
        if (AppPreferences.nightModePref.getBoolean() != isNightTheme) {
            try {

                Logger.debug("gyy:mCurrentTheme.isDark():" + isNightTheme);
                enableNightTheme(isNightTheme);
                LeExploreManager.enableNightThemeSafely(isNightTheme);


            } catch (Exception e) {
                Logger.debug("gyy:" + e);
            }
        }
    }

    private static void enableNightTheme(boolean enable) {
        // Writes the global night-mode preference and refreshes the status bar after the write.
        if (enable) {
            AppPreferences.nightModePref.setValue(true);
        } else {
            AppPreferences.nightModePref.setValue(false);
        }
        StatusBarUtil.refreshStatusBar();
    }

    private void setCustomWallpaper(boolean isLightBg) {
        // Rebuilds the wallpaper drawables from the newly saved files and makes the custom entry
        // visible. It then records the chosen variant and force-loads it, so the new images apply
        // even when that variant is already current.
        loadCustomWallpaperDrawable();
        setShowCustomThemeItem(true);
        if (isLightBg) {
            mCustomThemeItemTypePref.setValue(THEME_CUSTOM_LIGHT);
            loadTheme(THEME_CUSTOM_LIGHT, true);
        } else {
            mCustomThemeItemTypePref.setValue(THEME_CUSTOM);
            loadTheme(THEME_CUSTOM, true);
        }
    }

    private void setShowCustomThemeItem(boolean show) {
        // Keeps the in-memory flag and its preference in step; both are read back by
        // initialThemeWhenFirstLoad.
        mShowCustomItemPref.setValue(show);
        mShowCustomThemeItem = show;
    }

    private static volatile LeThemeManager sInstance;

    public static LeThemeManager getInstance() {
        // An existing instance is returned after reuse(); if reuse() returns false, the same
        // instance is still returned below. A new instance is created only once, under the class
        // lock, with the volatile field checked again inside.
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null) {
            synchronized (LeThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new LeThemeManager();
                }
            }
        }
        return sInstance;
    }

    public static final String THEME_WEB_TEXT_SIZE_KEY = "theme_web_textsize";

    public static final String THEME_DIR = "theme";
    public static final String THEME_DEFAULT = "Default";
    public static final String THEME_FILE_NAME_NIGHT = "Night.thm";
    public static final String THEME_SUPPORT_VERSION_KEY = "theme_support_version";
    public static final String THEME_THUMB_KEY = "theme_thumb";

    public static final String THEME_DISPLAY_NAME_KEY = "theme_display_name";
    public static final String THEME_LABEL_KEY = "theme_label";
    public static final String THEME_THUMB_COLOR = "common_theme";
    public static final String THEME_TYPE_KEY = "theme_type";
    public static final String THEME_SETTING_VIEW_TYPE_KEY = "theme_setting_view_type";
    public static final String THEME_OLD = "Old.thm";
    public static final String THEME_ROLAND_PURPLE = "RolandPurple.thm";
    public static final String THEME_SUNSET_YELLOW = "SunsetYellow.thm";
    public static final String THEME_OCEAN_BLUE = "OceanBlue.thm";
    public static final String THEME_FOREST_GREEN = "ForestGreen.thm";
    public static final String THEME_PEACH_PINK = "PeachPink.thm";
    public static final String THEME_ORANGE = "Orange.thm";
    public static final String THEME_CUSTOM = "Custom.thm";
    public static final String THEME_CUSTOM_LIGHT = "CustomLight.thm";

    /**
     * Guards the one-time asset scan in loadTheme(Context, ThemeGridView); only onRelease resets
     * it.
     */
    private boolean mThemeLoaded = false;
    /**
     * Stays true until initialThemeWhenFirstLoad runs, and blocks notifyThemeChanged until then.
     */
    private boolean mFirstLoad = true;

    private List<ThemeItem> mThemeList;// themes list that is shown on setting panel
    private ArrayList<String> mIllegalThemeList;
    private ArrayList<String> mOrderedThemeList;

    private ThemeApplier mListener;
    private WaitingDialog mDialog;
    /**
     * Always the day theme; loading Night.thm leaves it in place.
     */
    private ThemeItem mCurrentTheme;

    /**
     * In-memory night state set by loadTheme; the persisted counterpart is mIsNightThemePref.
     */
    private boolean mIsNightTheme = false;
    private boolean mShowCustomThemeItem = false;

    /**
     * Persisted settings with defaults: average color 0, current theme Default, custom variant
     * Custom.thm, night off, and custom entry hidden.
     */
    private BooleanSetting mCurrentBgAvgColorPref;
    private BooleanSetting mCurrentThemePref;
    private BooleanSetting mCustomThemeItemTypePref;
    private BooleanSetting mIsNightThemePref;
    private BooleanSetting mShowCustomItemPref;

    /**
     * Shared LeResources whose outer Resources are replaced on every theme load.
     */
    private LeResources mResources;
    private BitmapDrawableWrapper mCustomWallpaper;
    private BitmapDrawableWrapper mCustomBlurWallpaper;
    private String mCustomBgPath;
    private String mCustomBlurBgPath;

    private BitmapDrawableWrapper mCustomTitleBar;
    private BitmapDrawableWrapper mCustomToolBar;
    private BitmapDrawableWrapper mCustomLeftHead;
    private String mCustomTitlebarPath;
    private String mCustomToolbarPath;
    private String mCustomHeadPath;

    private LeThemeManager() {


        mThemeList = new ArrayList<ThemeItem>();

        mCurrentBgAvgColorPref = new BooleanSetting(DataType.INTEGER, "current_theme_avg_color", 0);
        mCurrentThemePref = new BooleanSetting(DataType.STRING, "current_theme", THEME_DEFAULT);
        mCustomThemeItemTypePref = new BooleanSetting(DataType.STRING, "custom_theme_item_type", THEME_CUSTOM);
        mIsNightThemePref = new BooleanSetting(DataType.BOOLEAN, "night_theme", false);
        mShowCustomItemPref = new BooleanSetting(DataType.BOOLEAN, "show_custom_item", false);
        mResources = LeResources.getInstance();

        // Custom images have fixed file names inside the private theme directory, so each new save
        // overwrites the previous one.
        mCustomBgPath = getInnerThemePath(sContext, "wallpaper.jpg");
        mCustomBlurBgPath = getInnerThemePath(sContext, "wallpaperblur.jpg");
        mCustomTitlebarPath = getInnerThemePath(sContext, "titlebarbg.jpg");
        mCustomToolbarPath = getInnerThemePath(sContext, "toolbarbg.jpg");
        mCustomHeadPath = getInnerThemePath(sContext, "lefthead.jpg");

        createIllegalThemeList();
        createOrderedThemeList();

        try {
            // On an app upgrade, the saved theme is kept usable. The night or custom package is
            // recopied at once, and any other non-default saved theme is reset to Default. All
            // packaged assets are then recopied in the background.
            if (LeVersion.getInstance().isInnerVersionUpgrade()) {
                if(mIsNightThemePref.getBoolean()){
                    copyThemeFromAssetToData(THEME_FILE_NAME_NIGHT);
                }else if(!mCurrentThemePref.getString().equals(THEME_DEFAULT)){
                    if(mCurrentThemePref.getString().equals(THEME_CUSTOM) || mCurrentThemePref.getString().equals(THEME_CUSTOM_LIGHT)){
                        copyThemeFromAssetToData(mCurrentThemePref.getString());
                    }else{
                        saveNameToPref(THEME_DEFAULT);
                    }
                }
                LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {

                    @Override
                    public void runSafely() {
                        String[] assets = getOuterThemeAssetList(AppContext.sContext);
                        if (assets != null) {
                            for (String s : assets) {
                            	
                                copyThemeFromAssetToData(s);
                            }
                        }

                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Custom wallpapers are decoded here when a custom theme was saved, so the getters return
        // them before any theme load.
        if (mCurrentThemePref.getString().equals(THEME_CUSTOM) || mCurrentThemePref.getString().equals(THEME_CUSTOM_LIGHT)) {
            loadCustomWallpaperDrawable();
        }
        // Starts as Default and is the first list entry until initialThemeWhenFirstLoad loads the
        // saved theme.
        mCurrentTheme = createDefaultThemeData();
        mThemeList.add(mCurrentTheme);
    }
}
