/*
 * A toolbar listener that is told when the toolbar shows and when it hides.
 */
package unnamed;

/**
 * 工具条相关契约
 * <p>
 */
public class ToolBarContracts {

    public interface ToolBarListener {

        void onShow();
        void onHide();

    }
}
