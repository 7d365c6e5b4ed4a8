/*
 * Describes one search engine: display name, link, image and the title and icon resources taken
 * from its SearchEngineType. The nested enum maps the id strings used in server responses to those
 * resources. Engines count as equal by link and title resource.
 */
package com.lenovo.browser.searchengine;

import com.lenovo.browser.R;

public class SearchEngine {
	private String name;
	private String link;
	private String image;
	private Integer titleResId;
	private Integer iconResId;

	public SearchEngine(SearchEngineType type,String link,
			String image){
		this(null,type,link,image);
	}
	
	/**
	 * type must not be null, since its resource fields are read here. The three-argument
	 * constructor leaves name null.
	 */
	public SearchEngine(String name, SearchEngineType type, String link,
			String image) {
		this.name = name;
		this.titleResId = type.titleResId;
		this.link = link;
		this.image = image;
		this.iconResId = type.iconResId;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getTitleResId() {
		return titleResId;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	public Integer getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	/**
	 * Only link and titleResId are compared. Name, image and icon are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof SearchEngine) {
			SearchEngine another = (SearchEngine) o;
			if (another.link.equals(this.link) && another.titleResId==this.titleResId) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Each constant's first argument is the id matched by fromName, and it can differ from the
	 * constant name. For example, search_sogou is found by "search_sougou" and search_jd by
	 * "search_jingdong". search_bing has no icon resource.
	 */
	public static enum SearchEngineType {
		search_google("search_google",R.string.search_google,R.drawable.search_icon_google),
		search_sogou("search_sougou",R.string.search_sogou,R.drawable.search_icon_sogou),
		search_360("search_360",R.string.search_360,R.drawable.search_icon_360),
		search_baidu("search_baidu",R.string.search_baidu,R.drawable.search_icon_baidu),
        search_shenma("search_shenma", R.string.search_shenma, R.drawable.search_icon_shenma),
		search_easou("search_yisou",R.string.search_easou,R.drawable.search_icon_easou),
		search_yuedu("search_yuedu",R.string.search_yuedu,R.drawable.search_icon_yuedu),
		search_taobao("search_taobao",R.string.search_taobao,R.drawable.search_icon_taobao),
        search_jd("search_jingdong", R.string.search_jd, R.drawable.search_icon_360buy),
		search_amazon("search_amazon",R.string.search_amazon,R.drawable.search_icon_amazon),
		search_lestore("search_lestore",R.string.search_lestore,R.drawable.search_icon_lestore),
		search_bing("search_bing", R.string.search_bing, null);

		private String name;
		private Integer titleResId;
		private Integer iconResId;
		
		private SearchEngineType(String name, Integer titleResId,
				Integer iconResId) {
			this.name = name;
			this.titleResId = titleResId;
			this.iconResId = iconResId;
		}

		/**
		 * Linear scan over the id strings that returns null when nothing matches, including for a
		 * null argument.
		 */
		public static SearchEngineType fromName(String name) {
			for (SearchEngineType type : SearchEngineType.values()) {
				if (type.name.equals(name)) {
					return type;
				}
			}
			return null;
		}
	}
}
