/*
 * Tracks a tab's page-load progress as flags packed into one int, split into four 8-bit areas:
 * reset (bits 0-7), loading (8-15), finished (16-23) and other (24-31). Constants in the nested
 * classes are bit indexes inside their area, and each CLEAN value keeps every bit outside its
 * area. setPageFinish and setErrorFinished set their bit and clear the reset and loading areas.
 * getState reports the first non-empty area in the order reset, loading, finished.
 */
package com.lenovo.webkit.implementation.mercury;

import com.lenovo.webkit.utils.WVLog;

class TabState {

    public static class TabStateMask {
        public static final int M = -1;

        /**
         * -1 shifted left by 8 keeps every bit except the low 8, so ANDing with it clears the
         * reset area.
         */
        public static final int RESET_CLEAN = M << 8;
        public static final int RESET_MASK = 0xff;
        public static final int RESET_AREA = 8;
        public static final int RESET_SHIFT = 0;

        public static final int LOAD_CLEAN = ~(0xff << 8);
        public static final int LOAD_MASK = 0xff << 8;
        public static final int LOAD_AREA = 8;
        /**
         * Each SHIFT is the previous area's shift plus its width, giving 0, 8, 16 and 24.
         */
        public static final int LOAD_SHIFT = RESET_SHIFT + RESET_AREA;

        public static final int FINISHED_CLEAN = ~(0xff << (8 + 8));
        public static final int FINISHED_MASK = 0xff << (8 + 8);
        public static final int FINISHED_AREA = 8;
        public static final int FINISHED_SHIFT = LOAD_SHIFT + LOAD_AREA;

        public static final int OTHER_CLEAN = ~(0xff << (8 + 8 + 8));
        public static final int OTHER_MASK = 0xff << (8 + 8 + 8);
        public static final int OTHER_AREA = 8;
        public static final int OTHER_SHIFT = FINISHED_SHIFT + FINISHED_AREA;

        public static class Reset {
            public static final int reset = 0;
            public static final int userClicked = reset + 1;
            public static boolean isReset(int state) {
                return (state & RESET_MASK) > 0;
            }

            public static int clean(int state) {
                return state & RESET_CLEAN;
            }
        }

        public static class Loading {
            /**
             * Bit index 8, the first bit of the loading area.
             */
            public static final int loading = LOAD_SHIFT + 0;

            public static boolean isLoading(int state) {
                return (state & LOAD_MASK) > 0;
            }

            public static int clean(int state) {
                return state & LOAD_CLEAN;
            }
        }

        // 注意，在接收到error时， 需要清除reset和loading 标注
        public static class Finished {
            public static final int pageFinish = FINISHED_SHIFT + 0;
            public static final int receiveError = FINISHED_SHIFT + 1;

            public static boolean isFinished(int state) {
                return (state & FINISHED_MASK) > 0;
            }

            public static int clean(int state) {
                return state & FINISHED_CLEAN;
            }
        }

        public static class Other {
            public static final int waitpage_show = OTHER_SHIFT + 0;
            public static final int errorpage_show = OTHER_SHIFT + 1;
        }
    }

    public static final int RESOURCE_CHANGE_THRESHOLD = 12;

    private int mBits;
    /**
     * Shared by all instances and rebuilt by each constructor; it has 32 slots, one per bit of the
     * int, and dump reads it by bit index.
     */
    private static String[] desriptString = new String[32];

    public TabState(AWebView tab) {
        loadString();
    }

    /**
     * Clears all flags, the other area included, then sets bit 0, so getState returns reset.
     */
    public TabState reset() {
        mBits = 0;
        setBit(TabStateMask.Reset.reset);
        return this;
    }

    public TAB_STATE getState() {
        if (isReset()) {
            return TAB_STATE.reset;
        } else if (isLoading()) {
            return TAB_STATE.loading;
        } else if (isFinished()) {
            return TAB_STATE.finished;
        } else {
            // Reached when the first three areas are all empty, for example on a new instance
            // before reset is called, since mBits starts at 0.
            throw new RuntimeException();
        }
    }

    public boolean isReset() {
        return testArea(TabStateMask.RESET_MASK);
    }

    public boolean isLoading() {
        return testArea(TabStateMask.LOAD_MASK);
    }

    public boolean isFinished() {
        return testArea(TabStateMask.FINISHED_MASK);
    }

    private void loadString() {
        desriptString = new String[32];
        desriptString[TabStateMask.Reset.reset] = new String("reset");
        desriptString[TabStateMask.Reset.userClicked] = new String("userClicked");

        desriptString[TabStateMask.Loading.loading] = new String("loading");
        desriptString[TabStateMask.Finished.pageFinish] = new String("pageFinish");
        desriptString[TabStateMask.Finished.receiveError] = new String("receiveError");

        desriptString[TabStateMask.Other.waitpage_show] = new String("waitpage_show");
        desriptString[TabStateMask.Other.errorpage_show] = new String("errorpage_show");
    }

    public String dump() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            if (isBitSet(i)) {
                // After reset and setPageClick this yields "bit:0 reset bit:1 userClicked ".
                buf.append("bit:" + i + " " + desriptString[i] + " ");
            }
        }

        String str = buf.toString();
        WVLog.e(str);
        return str;
    }

    private final void setBit(int bit) {
        mBits |= 1 << bit;
    }

    private final void resetBit(int bit) {
        mBits &= ~(1 << bit);
    }

    final boolean isBitSet(int bit) {
        return (mBits & 1 << bit) > 0;
    }

    private final boolean testArea(int mask) {
        return (mBits & mask) > 0;
    }

    /**
     * The argument is ANDed in as is, so callers pass a CLEAN value; a MASK value would keep only
     * that area.
     */
    private final void cleanArea(int mask) {
        this.mBits &= mask;
    }

    public void setShowWaitPage() {
        this.setBit(TabStateMask.Other.waitpage_show);
    }

    public void setDismissWaitPage() {
        this.resetBit(TabStateMask.Other.waitpage_show);
    }

    public void setErrorFinished() {
        // Sets bit 17 and clears the reset and loading areas, so getState reports finished; the
        // other area, such as the error page flag, is kept.
        setBit(TabStateMask.Finished.receiveError);
        this.cleanArea(TabStateMask.RESET_CLEAN);
        this.cleanArea(TabStateMask.LOAD_CLEAN);
    }

    public void setPageClick() {
        this.setBit(TabStateMask.Reset.userClicked);
    }

    public void setShowErrorPage() {
        this.setBit(TabStateMask.Other.errorpage_show);
    }

    public boolean isErrorPageShow() {
        return isBitSet(TabStateMask.Other.errorpage_show);
    }

    public boolean couldShowErrorPage() {
        return !isBitSet(TabStateMask.Other.errorpage_show);
    }

    public boolean couldShowWaitPage() {
        // True only while a reset bit is set and the wait page bit, 24, is clear.
        return isReset() && !isBitSet(TabStateMask.Other.waitpage_show);
    }

    public boolean couldRemoveWaitPage(int progress) {
        // Depends only on progress and not on the flags: 13 returns true and 12 returns false.
        return progress > RESOURCE_CHANGE_THRESHOLD;
    }

    public void setPageFinish() {
        setBit(TabStateMask.Finished.pageFinish);
        // For example, reset gives 0x1 and setPageClick makes it 0x3. setPageFinish sets bit 16 to
        // give 0x10003, and the two cleans leave 0x10000, for which getState returns finished.
        this.cleanArea(TabStateMask.RESET_CLEAN);
        this.cleanArea(TabStateMask.LOAD_CLEAN);
    }

    public enum TAB_STATE {
        reset, loading, finished
    }
}
