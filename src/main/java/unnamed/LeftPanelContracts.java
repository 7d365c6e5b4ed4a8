/*
 * Left panel contracts: the host exposes the panel view and takes a listener that is told when the
 * panel opens or closes.
 */
package unnamed;

import android.view.View;

/**
 * 左边滑出视图相关契约
 * <p>
 */
public class LeftPanelContracts {

    public interface LeftPanelListener {

        void onOpen();
        void onClose();

    }

    public interface LeftPanelHost {

        View getLeftPanelView();

        void setLeftView(LeftPanelListener leftPanelInterface);

    }

}
