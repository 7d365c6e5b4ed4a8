/*
 * Contracts for an icon display: IconView accepts a drawable, a resource id or a tint color, and
 * IconListener declares no methods.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * 图标状态显示相关契约(IconListener / IconView)
 */
public class IconContracts {
    public interface IconListener {


    }

    public interface IconView {

        void setIcon(Drawable icon);
        void setTint(int tint);
        void setIconResource(int resId);
    }

}
