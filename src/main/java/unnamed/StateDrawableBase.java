/*
 * Maps a view's drawable state to one of five indices and sends each draw to the abstract method
 * for that index, so subclasses only supply how each state looks. Each state change recomputes the
 * index and invalidates the drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

public abstract class StateDrawableBase extends Drawable {

    static final int STATE_PRESSED = 0;
    static final int STATE_FOCUSED_ENABLED = 1;
    static final int STATE_FOCUSED = 2;
    static final int STATE_SELECTED = 3;
    static final int STATE_ENABLED = 4;
    /**
     * The first matching set wins, so pressed beats everything and a focused, enabled view gets
     * index 1 rather than 2. A set matches when the view state contains all of its entries, so
     * {enabled} catches any enabled state not matched earlier.
     */
    static final int[][] STATE_SETS = {
            { android.R.attr.state_pressed },
            { android.R.attr.state_focused, android.R.attr.state_enabled },
            { android.R.attr.state_focused },
            { android.R.attr.state_selected, android.R.attr.state_enabled },
            { android.R.attr.state_enabled }
    };

    /**
     * Stays -1 until the first state change and whenever nothing matches, as for a selected view
     * that is not enabled; draw then takes the disabled branch.
     */
    protected int stateIndex = -1;

    public StateDrawableBase() {
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        stateIndex = getStateIndex(stateSet);
        invalidateSelf();
        return super.onStateChange(stateSet);
    }

    protected int getStateIndex(int[] stateSet) {
        int[][] stateSets = STATE_SETS;
        for (int i = 0; i < stateSets.length; ++i) {
            if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void draw(Canvas canvas) {
        if (stateIndex == STATE_PRESSED) {
            drawPressed(canvas);
        } else if (stateIndex == STATE_FOCUSED) {
            drawFocused(canvas);
        } else if (stateIndex == STATE_FOCUSED_ENABLED) {
            drawFocusedEnabled(canvas);
        } else if (stateIndex == STATE_SELECTED) {
            drawSelected(canvas);
        } else if (stateIndex == STATE_ENABLED) {
            drawEnabled(canvas);
        } else {
            drawDisabled(canvas);
        }
    }

    public abstract void drawPressed(Canvas canvas);

    public abstract void drawFocused(Canvas canvas);

    public abstract void drawFocusedEnabled(Canvas canvas);

    public abstract void drawEnabled(Canvas canvas);

    public abstract void drawDisabled(Canvas canvas);

    public abstract void drawSelected(Canvas canvas);
}
