/*
 * Hosts a FileExplorerView as the only child of an overlay. The constructor builds that view,
 * makes sure the target directory exists, opens it, and re-applies the feature wallpaper whenever
 * the theme changes. Measuring passes the panel's own specs straight to the child, and layout pins
 * the child at the top-left at its measured size.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;

import java.io.File;

import unnamed.ClickableOverlay;

public class FileExplorerPanel extends ClickableOverlay {
    private FileExplorerView contentView;

    private View view;

    FileExplorerPanel(Context context, FileExplorerView.FileExplorerListener listener, int explorerType, String path) {
        super(context);
        contentView = createContentView(context, listener, explorerType, path);
        view = contentView.getRootView();
        addView(view);
        applyTheme();
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        contentView.isMenuShowing();
    }

    /**
     * Returns whatever the content view's handleBack() reports, or false when no content view
     * exists.
     */
    public boolean hasContent() {
        return contentView != null ? contentView.handleBack() : false;
    }

    private FileExplorerView createContentView(Context context, FileExplorerView.FileExplorerListener listener, int explorerType, String path) {
        FileExplorerView view = new FileExplorerView(context);
        view.setExplorerType(explorerType);
        // Runs before openPath so that the path being opened is a directory.
        ensureDirectory(path);
        view.openPath(path);
        view.setPickMode(false);
        view.setToolbarVisible(false);
        view.setLoading(false);
        view.setExplorerType(explorerType);
        view.setListener(listener);
        return view;
    }

    static FileExplorerPanel newInstance(Context context, FileExplorerView.FileExplorerListener listener, int explorerType, String path) {
        return new FileExplorerPanel(context, listener, explorerType, path);
    }

    /**
     * A plain file at the path is deleted first so mkdirs can create a directory with that name;
     * an existing directory is left as it is.
     */
    private void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.delete();
            dir.mkdirs();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured first, with the same specs the panel receives.
        view.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
