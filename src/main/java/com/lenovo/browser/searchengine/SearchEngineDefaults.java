/*
 * Builds the built-in engine lists that the manager uses until server data arrives. One address
 * model has five engines, and five categories each have their own engines. Some engine types
 * appear with different links in different categories, which SearchEngine.equals tells apart. All
 * engines and categories are created with null names.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.searchengine.SearchEngine.SearchEngineType;

import java.util.ArrayList;

public class SearchEngineDefaults {
	private static final String BAIDU_URL = "http://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=";
    private static final String SHENMA_URL = "http://m.yz.sm.cn/s?from=SHENMA_PARTNER_ID&q=";
	private static final String SO_360_URL = "http://m.so.com/s?ie=utf-8&src=vendor&q=";
	private static final String SOGOU_WAP_URL = "http://wap.sogou.com/web/sl?bid=SOGOU_PARTNER_ID&keyword=";
	private static final String BING_URL = "http://cn.bing.com/search?q=";
	private static final String EASOU_URL = "http://book.easou.com/s.m?wver=t&cid=EASOU_CHANNEL_ID&q=";
	private static final String SOGOU_K_URL = "http://k.sogou.com/search?keyword=";
	private static final String CMREAD_URL = "http://wap.cmread.com/r/p/search.jsp?kw=";
	private static final String TAOBAO_URL = "http://ai.m.taobao.com/search.html?pid=TAOBAO_PID&q=";
	private static final String JD_URL = "http://m.360buy.com/ware/search.action?keyword=";
	private static final String AMAZON_URL = "http://www.amazon.cn/gp/aw/s/ref=is_box_/475-7864739-6082028?__mk_zh_CN=%E4%BA%9A%E9%A9%AC%E9%80%8A%E7%BD%91%E7%AB%99&k=";
	private static final String BAIDU_IMG_URL = "http://m.baidu.com/img?from=BAIDU_PARTNER_ID&tn=bdlistiphone&word=";
	private static final String SO_IMG_URL = "http://m.image.so.com/i?src=360aphone_search&q=";
	private static final String SOGOU_PIC_URL = "http://wap.sogou.com/pic/index.jsp?v=2&keyword=";
	private static final String LESTORE_URL = "http://www.appstore.example/t3g/search.html?skey=";
	
	/**
	 * Five engines with index 1 selected, so the second entry, built with search_sogou, is the
	 * default. Its nameId is "address", so resIdForType gives it a null title.
	 */
	public static SearchCategory createAddressModel(){
		ArrayList<SearchEngine> engines = new ArrayList<SearchEngine>();
		engines.add(new SearchEngine(SearchEngineType.search_baidu,BAIDU_URL,null));
		engines.add(new SearchEngine(SearchEngineType.search_sogou,SOGOU_WAP_URL,null));
        engines.add(new SearchEngine(SearchEngineType.search_shenma, SHENMA_URL, null));
		engines.add(new SearchEngine(SearchEngineType.search_bing,BING_URL,null));
		engines.add(new SearchEngine(SearchEngineType.search_360,SO_360_URL,null));
		return new SearchCategory(null, SearchCategory.TYPE_ADDRESS, engines, 1);
	}
	
	/**
	 * Each category selects index 0, its first engine.
	 */
	public static ArrayList<SearchCategory> createCategoryModels() {
		ArrayList<SearchCategory> categories = new ArrayList<SearchCategory>();
		ArrayList<SearchEngine> pageEngines = new ArrayList<SearchEngine>();
        pageEngines.add(new SearchEngine(SearchEngineType.search_shenma, SHENMA_URL, null));
		pageEngines.add(new SearchEngine(SearchEngineType.search_baidu,BAIDU_URL,null));
		pageEngines.add(new SearchEngine(SearchEngineType.search_360,SO_360_URL,null));
		SearchCategory pageModel = new SearchCategory(
				null, SearchCategory.TYPE_PAGE, pageEngines, 0);
		ArrayList<SearchEngine> novelEngines = new ArrayList<SearchEngine>();
		novelEngines.add(new SearchEngine(SearchEngineType.search_easou,EASOU_URL,null));
		novelEngines.add(new SearchEngine(SearchEngineType.search_sogou,SOGOU_K_URL,null));
		novelEngines.add(new SearchEngine(SearchEngineType.search_yuedu,CMREAD_URL,null));
		SearchCategory novelModel = new SearchCategory(null, SearchCategory.TYPE_NOVEL,novelEngines, 0);
		ArrayList<SearchEngine> shopEngines = new ArrayList<SearchEngine>();
		shopEngines.add(new SearchEngine(SearchEngineType.search_taobao,TAOBAO_URL,null));
		shopEngines.add(new SearchEngine(SearchEngineType.search_jd, JD_URL, null));
		shopEngines.add(new SearchEngine(SearchEngineType.search_amazon,AMAZON_URL,null));
		SearchCategory shopModel = new SearchCategory(null, SearchCategory.TYPE_SHOP,shopEngines, 0);
		ArrayList<SearchEngine> imgEngines = new ArrayList<SearchEngine>();
		imgEngines.add(new SearchEngine(SearchEngineType.search_baidu,BAIDU_IMG_URL,null));
		imgEngines.add(new SearchEngine(SearchEngineType.search_360, SO_IMG_URL, null));
		imgEngines.add(new SearchEngine(SearchEngineType.search_sogou,SOGOU_PIC_URL,null));
		SearchCategory imageModel = new SearchCategory(null,SearchCategory.TYPE_IMAGE, imgEngines, 0);
		ArrayList<SearchEngine> appEngines = new ArrayList<SearchEngine>();
		appEngines.add(new SearchEngine(SearchEngineType.search_lestore,LESTORE_URL,null));
		SearchCategory appModel = new SearchCategory(null, SearchCategory.TYPE_APP, appEngines, 0);
		// The categories are appended in the order page, novel, shop, image, app, and this is the
		// order that getCategorySearchEngineModelList returns.
		categories.add(pageModel);
		categories.add(novelModel);
		categories.add(shopModel);
		categories.add(imageModel);
		categories.add(appModel);
		return categories;
	}
}
