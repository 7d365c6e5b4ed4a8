/*
 * Draws a wrapped drawable whose alpha fades in over 100 ms when the state gains pressed and fades
 * out when it loses it. A TimedValue holds the alpha, starting at 0, so the content stays
 * invisible until pressed. The fade is driven by redraws: each draw uses the current value, then
 * advances it and invalidates again while the fade runs.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

public class StateAlphaDrawable extends Drawable {

    private static final int ANIM_DURATION = 100;
    private TimedValue fade;
    /**
     * -1 means no entry of STATE_SETS matched.
     */
    private int lastState = -1; //nothing pressed
    private Drawable content;

    static final int[][] STATE_SETS = {
        new int[] {android.R.attr.state_pressed}
    };

    static final int PRESSED_INDEX = 0;

    public StateAlphaDrawable() {
        fade = new TimedValue();
        fade.setValue(0);
    }

    public void setContent(Drawable content) {
        this.content = content;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Only changes into or out of pressed start a fade, and it starts from the current value.
     * Example: released halfway through the fade-in at 0.5, it fades from 0.5 to 0 over 100 ms.
     */
    @Override
    protected boolean onStateChange(int[] state) {
        int newState = findStateIndex(state);
        if (lastState != PRESSED_INDEX && newState == PRESSED_INDEX) {
            fade.start(fade.getValue(), 1f, ANIM_DURATION);
        } else if (lastState == PRESSED_INDEX && newState != PRESSED_INDEX) {
            fade.start(fade.getValue(), 0f, ANIM_DURATION);
        }
        lastState = newState;
        invalidateSelf();
        return super.onStateChange(state);
    }

    /**
     * Returns the index of the first matching state set, or -1 if none match.
     */
    private int findStateIndex(int[] state) {
        final int[][] match = STATE_SETS;
        for (int i = 0; i < match.length; i++) {
            if (StateSet.stateSetMatches(match[i], state)) { //compare state with match[i]
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (content != null) {
            // Maps the 0 to 1 fade onto 0 to 255; 0.5 gives 127.
            content.setAlpha((int) (fade.getValue() * 255));
            content.setBounds(getBounds()); //fit the content to the bounds
            content.draw(canvas);
        }
        invalidateIfAnimating(); //start another draw operation
    }
    
    /**
     * update returns true on the step that reaches the end too, so one last redraw shows the final
     * alpha before invalidation stops.
     */
    private void invalidateIfAnimating() {
        if (fade.update()){ //animation hasn't finished
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
