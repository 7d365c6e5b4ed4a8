/*
 * Tracks one tab's page-load state in a single int split into four 8-bit areas: bits 0-7 are
 * reset, 8-15 loading, 16-23 finished, and 24-31 other flags such as wait page and error page
 * shown. TabStateMask holds the area masks, the clear masks and the bit index of each flag. A
 * fresh instance has no bits set, so reset() must run before getState(), which throws when none of
 * the first three areas has a bit. Finishing, with or without error, clears the reset and loading
 * areas so that the finished area decides the state.
 */
package com.lenovo.webkit.implementation.android;

import com.lenovo.webkit.utils.WVLog;

class TabState {
	
	public enum TAB_STATE { reset, loading, finished}
	
	public static class TabStateMask {
		public static final int M = 0xFFFFFFFF;
		//3 areas
		public static final int RESET_MASK 		= M >>> 24;
		public static final int LOAD_MASK 		= (M << 24) >>> 16;
		public static final int FINISHED_MASK 	= (M << 24) >>> 8;
		/**
		 * Each CLEAN value is the complement of an area mask, so ANDing with it zeroes just that
		 * area; for example, 0x00010103 & RESET_CLEAN gives 0x00010100.
		 */
		public static final int RESET_CLEAN 	= 0xFFFFFF00;
		public static final int LOAD_CLEAN 		= 0xFFFF00FF;
		public static final int FINISHED_CLEAN 	= 0xFF00FFFF;
		public static final int OTHER_CLEAN		= 0x00FFFFFF;
		
		public static final int RESET_AREA = 8;
		public static final int LOAD_AREA = 8;
		public static final int FINISHED_AREA = 8;
		public static final int OTHER_AREA = 8;
		public static final int RESET_SHIFT = 0;
		public static final int LOAD_SHIFT = RESET_SHIFT + RESET_AREA;
		public static final int FINISHED_SHIFT = LOAD_SHIFT + LOAD_AREA;
		public static final int OTHER_SHIFT = FINISHED_SHIFT + FINISHED_AREA;
		public static final int OTHER_MASK 		= RESET_MASK << RESET_AREA << LOAD_AREA << FINISHED_AREA;
		public static class Reset {
			/**
			 * Flag values in these classes are bit indexes passed to setBit, not masks:
			 * userClicked 1 means bit 1, whose value is 2.
			 */
			public static final int reset			= 0;
			public static final int userClicked		= 1;
			
			public static boolean isReset(int state) {
				return (state & RESET_MASK) > 0;
			}
			
			public static int clean(int state) {
				return state & RESET_CLEAN;
			}
		};
		
		public static class Loading {
			public static final int loading			= 8;
			
			public static boolean isLoading(int state) {
				return (state & LOAD_MASK) > 0;
			}
			
			public static int clean(int state) {
				return state & LOAD_CLEAN;
			}
		};
		
		public static class Finished {
			public static final int pageFinish		= 16;
			public static final int receiveError	= 17;
			
			public static boolean isFinished(int state) {
				return (state & FINISHED_MASK) > 0;
			}
			
			public static int clean(int state) {
				return state & FINISHED_CLEAN;
			}
		};
		
		public static class Other {
			public static final int waitpage_show	= 24;
			public static final int errorpage_show	= 25;
		};
		
	};

	public static final int RESOURCE_CHANGE_THRESHOLD = 12;
	/**
	 * Shared by all instances; each constructor call replaces it through loadString. Indexes with
	 * no name stay null.
	 */
	private static String[] desriptString = new String[32];
	private int mBits;
	
	public TabState(AWebView wv) {
		loadString();
	}
	
	public TabState reset() {
		mBits = 0;
		setBit(0);
		
		return this;
	}
	
	
	/**
	 * Priority is reset, then loading, then finished, so any reset bit wins even when later areas
	 * also have bits set.
	 */
	public TAB_STATE getState() {
		TAB_STATE ret = null;
		if (isReset()) {
			ret = TAB_STATE.reset;
		}
		else if (isLoading()) {
			ret = TAB_STATE.loading;
		}
		else if (isFinished()) {
			ret = TAB_STATE.finished;
		}
		else {
			throw new RuntimeException();
		}
		return ret;
	}
	
	
	public boolean isReset() {
		return  testArea(TabStateMask.RESET_MASK);
	}
	
	public boolean isLoading() {
		return testArea(TabStateMask.LOAD_MASK);
	}
	
	public boolean isFinished() {
		return testArea(TabStateMask.FINISHED_MASK);
	}
	

	private void loadString() {
		this.desriptString = new String[32]; 
		this.desriptString[0] = new String("reset");
		this.desriptString[1] = "userClicked";
		this.desriptString[8] = "loading";
		this.desriptString[16] = "pageFinish";
		this.desriptString[17] = "receiveError";
		this.desriptString[24] = "waitpage_show";
		this.desriptString[25] = "errorpage_show";
		
	}
	
	public String dump() {
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<32;i++) {
			if (isBitSet(i)) {
				// Example: after reset() and then setPageClick(), bits 0 and 1 are set and the
				// text is "bit:0 reset bit:1 userClicked ".
				buffer.append("bit:"+i+" "+desriptString[i] + " ");
			}
		}
		String ret = buffer.toString();
		WVLog.e(ret);
		return ret;
	}
	
	private final void setBit(int index) {
		mBits |= (1 << index);
	}
	
	private final void resetBit(int index) {
		mBits &= ~(1 << index);
	}
	
	final boolean isBitSet(int index) {
		return (mBits & (1 << index)) > 0;
	}
	
	private final boolean testArea(int mask) {
		return (mBits & mask) > 0;
	}
	
	private final void cleanArea(int mask) {
		// Keeps only the bits where the mask is 1, so callers pass a CLEAN constant, not an area
		// mask.
		mBits &= mask;
	}
	
	public void setShowWaitPage() {
		setBit(TabStateMask.Other.waitpage_show);
	}
	
	public void setDismissWaitPage() {
		resetBit(TabStateMask.Other.waitpage_show);
	}
	
	public void setErrorFinished() {
		setBit(TabStateMask.Finished.receiveError);
		// Worked case: starting from 0x01000003, this method leaves 0x01020000, and getState then
		// reports finished.
		cleanArea(TabStateMask.LOAD_CLEAN);
		cleanArea(TabStateMask.RESET_CLEAN);
	}
	
	public void setPageClick() {
		setBit(TabStateMask.Reset.userClicked);
	}
	
	public void setShowErrorPage() {
		setBit(TabStateMask.Other.errorpage_show);
	}
	
	public boolean isErrorPageShow() {
		return isBitSet(TabStateMask.Other.errorpage_show);
	}
	
	public boolean couldShowErrorPage() {
		return !isBitSet(TabStateMask.Other.errorpage_show);
	}
	
	public boolean couldShowWaitPage() {
		/**
		 * 1. 是reset状态
		 * 2. 没有显示过等待页
		 * */
		return  isReset() && !isBitSet(TabStateMask.Other.waitpage_show);
	}
	
	public boolean couldRemoveWaitPage(int currentResoruceCount) {
		// The comparison is strict: 12 resources gives false and 13 gives true.
		return currentResoruceCount > RESOURCE_CHANGE_THRESHOLD;
	}
	
	public void setPageFinish() {
		setBit(TabStateMask.Finished.pageFinish);
		cleanArea(TabStateMask.LOAD_CLEAN);
		cleanArea(TabStateMask.RESET_CLEAN);
	}
}
