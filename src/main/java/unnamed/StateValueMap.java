/*
 * Holds one int per state and picks the one that fits a given state set, using the same five
 * patterns and first-match order as the state drawables. setState stores the matched index and
 * updates the current value, which callers read through getCurrentValue. Until setState is first
 * called that value is 0.
 */
package unnamed;

import android.util.StateSet;

public class StateValueMap {
    static final int STATE_PRESSED = 0;
    static final int STATE_FOCUSED_ENABLED = 1;
    static final int STATE_FOCUSED = 2;
    static final int STATE_SELECTED = 3;
    static final int STATE_ENABLED = 4;
    static final int[][] STATE_SETS = {
            {android.R.attr.state_pressed},
            {android.R.attr.state_focused, android.R.attr.state_enabled},
            {android.R.attr.state_focused},
            {android.R.attr.state_selected, android.R.attr.state_enabled},
            {android.R.attr.state_enabled}
    };

    protected int stateIndex = -1;

    /**
     * Every value starts at 0, so a state with no value set yields 0.
     */
    private int currentValue = 0;
    private int enabledValue = 0;
    private int pressedValue = 0;
    private int selectedValue = 0;
    private int focusedEnabledValue = 0;
    private int defaultValue = 0;
    private int focusedValue = 0;

    public int getCurrentValue() {
        return currentValue;
    }

    public void setEnabledValue(int base) {
        this.enabledValue = base;
    }

    public void setPressedValue(int pressed) {
        this.pressedValue = pressed;
    }

    public void setSelectedValue(int selected) {
        this.selectedValue = selected;
    }

    public void setFocusedEnabledValue(int focused) {
        this.focusedEnabledValue = focused;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFocusedValue(int focusedValue) {
        this.focusedValue = focusedValue;
    }

    /**
     * Returns true whether or not the value changed.
     */
    public boolean setState(int[] stateSet) {
        return applyState(stateSet);
    }

    protected boolean applyState(int[] stateSet) {
        stateIndex = findStateIndex(stateSet);
        // An unmatched state set (index -1) yields defaultValue. A view that is pressed and
        // focused yields pressedValue, because pressed is matched first.
        if (stateIndex == STATE_FOCUSED) {
            currentValue = focusedValue;
        } else if (stateIndex == STATE_FOCUSED_ENABLED) {
            currentValue = focusedEnabledValue;
        } else if (stateIndex == STATE_SELECTED) {
            currentValue = selectedValue;
        } else if (stateIndex == STATE_PRESSED) {
            currentValue = pressedValue;
        } else if (stateIndex == STATE_ENABLED) {
            currentValue = enabledValue;
        } else {
            currentValue = defaultValue;
        }
        return true;
    }


    protected int findStateIndex(int[] stateSet) {
        int[][] stateSets = STATE_SETS;
        for (int i = 0; i < stateSets.length; ++i) {
            if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                return i;
            }
        }
        return -1;
    }
}
