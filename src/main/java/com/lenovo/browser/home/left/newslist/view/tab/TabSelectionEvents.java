/*
 * Declares the callback that tab-editing code calls for each user action on tabs: clicking one,
 * entering or leaving edit mode, starting a drag, moving, adding and removing.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

public class TabSelectionEvents
{

    public interface TabSelectionCallback
    {
        void onClickTab(String title);

        void onEnterEditionMode();

        void onExitEditionMode();

        void onStartDrag(String title);

        void onMove(String title, int fromIndex, int toIndex);

        void onRemoveSelectedTab(String title);

        void onAddSelectedTab(String title);
    }
}
