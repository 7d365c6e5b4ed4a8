package unnamed;

import android.content.Context;

/**
 * An item of a BaseGridView. The grid gives it its cell (posX is the column, posY the row) when it
 * arranges its items.
 */
public class GridChild extends ThemedView {
    private int posX;
    private int posY;

    public GridChild(Context context) {
        super(context);
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }
}
