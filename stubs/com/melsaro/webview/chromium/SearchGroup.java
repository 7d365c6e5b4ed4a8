// Stand-in for the Mercury web engine (com.melsaro.webview.chromium): SearchGroup, the view side
// that ContentSettingsAdapter tells about selection and background changes.
package com.melsaro.webview.chromium;

public interface SearchGroup {
    void setSelectionDelegateEnabled(boolean enabled);

    void setOverrideBackgroundColor(int color);
}
