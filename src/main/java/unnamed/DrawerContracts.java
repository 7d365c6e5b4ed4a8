/*
 * Two interfaces for a drawer: a listener that reports whether it is open, and a view that closes,
 * scales and exposes its root view.
 */
package unnamed;

import android.view.View;

/**
 * 抽屉视图相关契约
 * <p>
 */
public class DrawerContracts {

    public interface DrawerListener {

        boolean isOpen();

    }

    public interface DrawerView {

        void close();

        void setTransformRatio(float ratio);

        void setLeftView(DrawerListener leftPanelInterface);

        View getDrawerView();

    }

}
