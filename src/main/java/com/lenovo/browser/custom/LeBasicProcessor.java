package com.lenovo.browser.custom;

import com.lenovo.browser.LeBasicContainer;

/**
 * Base of the operator processors: what an operator does not customize keeps the browser's own
 * behaviour.
 */
public abstract class LeBasicProcessor extends LeBasicContainer implements CustomProcessor {

    @Override
    public boolean shouldShowIntro() {
        return true;
    }

    @Override
    public boolean shouldInitExplorerEarly() {
        return false;
    }
}
