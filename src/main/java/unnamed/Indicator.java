/*
 * Shared contract for gauge parts: color, size and drawing on a canvas.
 */
package unnamed;

import android.graphics.Canvas;

public interface Indicator {

    void setColor(int color);
    int getColor();

    void setSize(int width, int height);
    void draw(Canvas c);

}
