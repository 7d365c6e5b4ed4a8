/*
 * Turns the visible page up or down in response to volume keys or a page button, each gated by its
 * own stored boolean setting that defaults to off. Settings are read again on every call, so
 * changes apply at once; turnPage scrolls the current explore view and reports whether one was
 * showing.
 */
package com.lenovo.browser.explornic;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;

import unnamed.BooleanSetting;

public class LeTurnPageManager extends LeBasicContainer{
	public static final String KEY_TURN_PAGE_VOLUMN = "turn_page_volumn";
	public static final String KEY_TURN_PAGE_BUTTON = "turn_page_button";
	
	private static volatile LeTurnPageManager sInstance;
	
	public static LeTurnPageManager getInstance() {
		if (sInstance == null) {
			synchronized (LeTurnPageManager.class) {
				if (sInstance == null) {
					sInstance = new LeTurnPageManager();
				}
			}
		}
		return sInstance;
	}

	private LeTurnPageManager() {
	}

	/**
	 * The volume handlers below do not read this setting, so the caller must check it first.
	 */
	public boolean shouldHandleVolumnKey() {
		BooleanSetting setting=new BooleanSetting(DataType.BOOLEAN, KEY_TURN_PAGE_VOLUMN, false);
		return setting.getValue();
	}
	
	public void handleVolumnKeyUp() {
		turnPage(true);
	}
	
	public void handleVolumnKeyDown() {
		turnPage(false);
	}

	/**
	 * Returns false when the button setting is off or no page is showing, which leaves the event
	 * for other handlers.
	 */
	public boolean handleButton(boolean up) {
		BooleanSetting setting=new BooleanSetting(DataType.BOOLEAN, KEY_TURN_PAGE_BUTTON, false);
		boolean shouldTurn = setting.getValue();
		
		if (shouldTurn)
			return turnPage(up);
		else 
			return false;
	}

	/**
	 * 翻页
	 * @param up true表示向上翻页, false表示向下翻页 
	 * @return 是否处理翻页
	 */
	private boolean turnPage(boolean up) {
		boolean shouldTurn = false;
		LeExploreManager wrapper=LeControlCenter.getInstance().getCurrShowingExploreWrapper();
		if (wrapper != null) {
			shouldTurn = true;
			if(up)
				wrapper.getExploreView().pageUp(false);
			else
				wrapper.getExploreView().pageDown(false);
		}
		return shouldTurn;
	}
}
