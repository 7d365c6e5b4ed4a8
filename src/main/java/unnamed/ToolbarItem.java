package unnamed;

import android.content.Context;

/**
 * A button of a toolbar: an IconButton with a slot index. A toolbar lays a button with pos 0 or
 * more in that slot, and a button with a negative pos (the default) where it puts its free items.
 */
public class ToolbarItem extends IconButton {
    private int pos = -1;

    public ToolbarItem(Context context) {
        super(context);
        setFocusable(true);
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
