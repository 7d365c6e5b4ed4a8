/*
 * Lazily created singleton that holds two fixed lists of titled navigation sites, filled once in
 * the private constructor; getSites feeds the two-row grid in SiteGridLayout.
 */
package com.lenovo.browser.nativebaidu;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址导航数据类
 */
public class NavigationSites {
	private List<NavigationSite> mSites = new ArrayList<>();
	private List<NavigationSite> mSpecialSites;

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance, so
	 * threads that skip the lock never see a half-filled list.
	 */
	private static volatile NavigationSites instance;

	public static NavigationSites getInstance() {
		if (null == instance) {
			synchronized (NavigationSites.class) {
				if (null == instance) {
					instance = new NavigationSites();
				}
			}
		}

		return instance;
	}
	
	private NavigationSites(){
        // 网址导航数据
        mSites.add(new NavigationSite("地图", "http://map.baidu.com/mobile/webapp/index?from=PARTNER_ID"));
        mSites.add(new NavigationSite("贴吧", "http://wapp.baidu.com/?from=PARTNER_ID"));
        mSites.add(new NavigationSite("视频", "http://m.video.baidu.com?from=PARTNER_ID"));
        mSites.add(new NavigationSite("图片", "http://image.baidu.com?from=PARTNER_ID"));
        mSites.add(new NavigationSite("导航", "http://portal.example/new/?lefr=browser"));
        mSites.add(new NavigationSite("新闻", "http://m.baidu.com/news?from=PARTNER_ID"));
        mSites.add(new NavigationSite("应用", "http://m.baidu.com/app?from=PARTNER_ID"));
        mSites.add(new NavigationSite("音乐", "http://music.baidu.com?from=PARTNER_ID"));
        mSites.add(new NavigationSite("文库", "http://wk.baidu.com?from=PARTNER_ID"));
        mSites.add(new NavigationSite("更多", "http://m.baidu.com/?action=daquan&from=PARTNER_ID"));
        
        mSpecialSites = new ArrayList<>();
        mSpecialSites.add(new NavigationSite("小说", "http://portal.example/mps/pcsite/book.html"));
        mSpecialSites.add(new NavigationSite("游戏", "http://portal.example/mps/pcsite/game.html"));
        mSpecialSites.add(new NavigationSite("下载", "http://apps.example/"));
	}

	/**
	 * Returns the internal list itself, so changes made by a caller are seen by every later user
	 * of the singleton; SiteGridLayout splits its ten entries into two rows of five.
	 */
	public List<NavigationSite> getSites() {
		return mSites;
	}

	public List<NavigationSite> getSpecialSites() {
		return mSpecialSites;
	}
}
