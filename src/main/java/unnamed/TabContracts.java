/*
 * Tab list contracts: TabHost reports an editing state, is told when editing starts and ends and
 * supplies the history store, while TabView resets, scales and exposes its content view.
 */
package unnamed;

import android.view.View;

/**
 * Tab列表视图相关契约
 * <p>
 */
public class TabContracts {

    public interface TabHost {

        boolean isEditing();

        void onEditStart();

        void onEditEnd();

        HistoryContract.HistoryStore getTabModel();

    }

    public interface TabView {

        void reset();

        void setTransformRatio(float ratio);

        void setLeftViewInterface(TabHost tabHost);

        View getContentView();

    }

}
