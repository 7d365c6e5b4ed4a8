/*
 * Keeps one shared registry of server endpoints, each a private ServerUrl field built from two
 * short string keys and either a relative path, a path with two base addresses, one full URL, or a
 * URL plus a fallback string. Callers reach the shared object through getInstance and read
 * addresses through one getter per endpoint; most getters return getUrl() and some return
 * getDefaultUrl() instead. loadEndpoints finds every ServerUrl field by reflection, calls
 * resolve() on each inside an AsyncLoader, and when that pass ends runs the callback set through
 * setCallback. The getters never check whether a load has run; they return whatever their
 * ServerUrl reports at the moment of the call.
 */
package unnamed;

import com.lenovo.browser.core.AsyncLoader;
import com.lenovo.browser.core.Logger;

import java.lang.reflect.Field;

/**
 * Instances come only from getInstance, so every caller shares the same ServerUrl objects and the
 * same callback slot.
 */
public class ApiConfig {
	/**
	 * Singleton instance.
	 */
	private static volatile ApiConfig instance;

	/**
	 * Private so that getInstance is the only way in; the endpoint field initializers run during
	 * this construction, so each ServerUrl is created once for the shared object.
	 */
	private ApiConfig() {
	}

	/**
	 * 
	 * @return the only instance of ApiConfig
	 */
	public static ApiConfig getInstance() {
		// Double-checked locking: this unlocked test skips the lock on every call after the first,
		// and the volatile declaration makes the fully built object visible to other threads that
		// take this path.
		if (instance == null) {
			synchronized (ApiConfig.class) {
				// Tested again under the lock because two threads can both pass the first test;
				// without it each would build its own ApiConfig with its own ServerUrl objects and
				// one of them would be lost.
				if (instance == null) {
					instance = new ApiConfig();
				}
			}
		}
		return instance;
	}

	/**
	 * Takes no arguments and returns nothing, so a callback only learns that a load pass has
	 * ended, not which endpoints changed.
	 */
	public static interface Callback {
		/**
		 * Runs once for each finished load pass in which it is the current callback.
		 */
		public void call();
	}

	/**
	 * A single slot, not a list: each setCallback replaces the earlier one and null clears it. It
	 * is read only when a load pass ends, so a callback set while a pass is running still fires
	 * for that pass. UrlIssueLoader overwrites this slot with its own callback before each load it
	 * starts.
	 */
	private Callback callback;

	/**
	 * the callback is called after loadEndpoints has resolved the endpoints,
	 * which happens asynchronously
	 */
    public void setCallback(Callback callback) {
		// Plain field write with no lock; the value is picked up later by onPostExecute.
		this.callback = callback;
	}

	/**
	 * ****************************************
	 * 				 Endpoints
	 * *****************************************
	 */
	private ServerUrl bookmarkLogin = ServerUrl.create("2", "1", "bookmark/login");
	/**
	 * Endpoints made with create carry only a relative path with no scheme or host, such as
	 * "bookmark/put"; turning that into an address is left to ServerUrl.
	 */
	private ServerUrl bookmarkPut = ServerUrl.create("2", "2", "bookmark/put");
	private ServerUrl bookmarkGet = ServerUrl.create("2", "3", "bookmark/get");


	/**
	 * createWithParams takes a path plus two base addresses; which base ends up in the result is
	 * decided inside ServerUrl, not here.
	 */
	private ServerUrl navBanner = ServerUrl.createWithParams("4", "nav_banner", "/data/navbanner/get","http://fw.service-a.example","http://fw.mb.service-b.example");
	private ServerUrl downloadIntercept = ServerUrl.createWithParams("4", "download_intercept", "/intercept_download/status","http://fw.service-a.example","http://fw.mb.service-b.example");
	private ServerUrl menuAd = ServerUrl.createWithParams("4", "menu_ad", "/data/menu_ad/get","http://fw.service-a.example","http://fw.mb.service-b.example");
	private ServerUrl navHotword = ServerUrl.create("4", "nav_hotword", "data/hotword/get");
	private ServerUrl navSite = ServerUrl.create("4", "nav_site", "navsite/get");
	private ServerUrl navNews = ServerUrl.create("4", "nav_news", "data_service/news");
	private ServerUrl navCardCards = ServerUrl.create("4", "nav_card_cards", "navcard/getCards");
	private ServerUrl navCardItems = ServerUrl.create("4", "nav_card_items", "navcard/getCardItems");
	private ServerUrl netAuth = ServerUrl.create("4", "net_auth", "data/auth/get");
	private ServerUrl homeOperation = ServerUrl.create("4", "home_operation", "home/operation/get");
	private ServerUrl uniVersion = ServerUrl.create("4", "uni_version", "universion/get");
	private ServerUrl urlIssue = ServerUrl.create("4", "url_issue", "urlissue/get");
	private ServerUrl urlSuggest = ServerUrl.create("4", "url_suggest", "urlsuggest/get");
	private ServerUrl defaultSearch = ServerUrl.create("4", "default_search", "data/default_search/get");
	private ServerUrl classifySearch = ServerUrl.create("4", "classify_search", "data/SearchEngine/get");
	private ServerUrl adBlock = ServerUrl.create("4", "ad_block", "ad-block/update");
	private ServerUrl newsTop = ServerUrl.create("4", "news_top", "data/NewsCategoryList/get");
	private ServerUrl netSwitches = ServerUrl.create("4", "net_switches", "net_switches/get");
	private ServerUrl pluginIssue = ServerUrl.create("4", "plugin_issue", "data/plugin/get");
	private ServerUrl forceUpdate = ServerUrl.create("4", "force_update", "updates/get");
	private ServerUrl queryImage = ServerUrl.create("4", "query_image", "liteapp/queryimage");
	private ServerUrl rabbitCheck = ServerUrl.create("4", "rabbit_check", "check/checkRabbitUrl");
	private ServerUrl appSearch = ServerUrl.create("4", "app_search", "data/app/search");
	/**
	 * createWithDefault takes one complete absolute URL in place of a path, and no base addresses.
	 */
	private ServerUrl weather = ServerUrl.createWithDefault("4", "weather", "http://forecast.sina.cn/app/weather/api.php");
	private ServerUrl location = ServerUrl.create("4", "location", "data/location/get");
	private ServerUrl liteSug = ServerUrl.create("4", "lite_sug", "liteapp/sug");
	private ServerUrl launchPage = ServerUrl.createWithParams("4", "launch_page", "/data/launch_page/get?version=0/get","http://fw.service-a.example","http://fw.mb.service-b.example");
	private ServerUrl preciseSearch = ServerUrl.create("4", "precise_search", "data/precise_search/get");
	private ServerUrl safeAddress = ServerUrl.create("4", "safe_address", "data/safeAddress/get");
	private ServerUrl leftDoodle = ServerUrl.create("4", "left_doodle", "data/LeftScreenDoodle/get");
	/**
	 * Both this default and the next one contain a %s format slot rather than a finished query
	 * value.
	 */
	private ServerUrl baiduSug = ServerUrl.createWithDefault("4", "baidu_sug", "http://m.baidu.com/su?from=1001163f&ie=utf-8&wd=%s");
	private ServerUrl taobaoSug = ServerUrl.createWithDefault("4", "taobao_sug", "http://suggest.taobao.com/sug?code=utf-8&q=%s");
	private ServerUrl lestoreRegister = ServerUrl.createWithDefault("4", "lestore_register", "http://ams.service-b.example/ams/api/register");
	private ServerUrl lestoreUpdate = ServerUrl.createWithDefault("4", "lestore_update", "http://ams.service-b.example/ams/3.0/queryupgrade.do");
	private ServerUrl navNewsRecommend = ServerUrl.create("4", "nav_news_recommend", "rs/api/matched");
	private ServerUrl navNewsDetail = ServerUrl.createWithDefault("4", "nav_news_detail", "http://newsdetail.service-c.example/");
	private ServerUrl blackList = ServerUrl.create("4", "black_list", "data/black_list/get");
	private ServerUrl newsCategory = ServerUrl.create("4", "news_category", "data/news_category/get");
	private ServerUrl redPacket = ServerUrl.create("4", "red_packet", "data/red_packet/get");
	private ServerUrl redPacketHit = ServerUrl.create("4", "red_packet_hit", "data/lucky_user/save");
	private ServerUrl redPacketLuckyUser = ServerUrl.create("4", "red_packet_lucky_user", "data/lucky_user/update");
	//left screen news list
	private ServerUrl leftScreenUpdateNews = ServerUrl.createWithParams("4", "left_screen_update_news", "/update","http://newst.service-a.example","http://news.mb.service-b.example");
	private ServerUrl leftScreenLoadMoreNews = ServerUrl.createWithParams("4", "left_screen_load_more_news", "/next","http://newst.service-a.example","http://news.mb.service-b.example");
	//left screen news thread
	private ServerUrl leftScreenUpdateNewsList = ServerUrl.createWithParams("4", "left_screen_update_news", "/getListMore","http://newst.service-a.example","http://news.mb.service-b.example");
	//左屏第三方广告
	private ServerUrl leftScreenThirdPartyAd = ServerUrl.createWithParams("4", "left_screen_update_news", "/api/thirdParty/get","http://adt.service-a.example","http://ad.service-a.example");
	private ServerUrl leftScreenVideoStatistics = ServerUrl.createWithParams("4", "left_screen_video_statistics", "/view","http://newst.service-a.example","http://news.mb.service-b.example");
	private ServerUrl leftScreenVideoLike = ServerUrl.createWithParams("4", "left_screen_video_like", "/favor","http://newst.service-a.example","http://news.mb.service-b.example");
	//reward points
	private ServerUrl finishRewardPointTask = ServerUrl.createWithParams("4", "finish_reward_point_task", "/user_credits/client/put_task","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl checkRewardPoint = ServerUrl.createWithParams("4", "check_reward_point", "/user_credits/client/get","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl checkRewardPointTask = ServerUrl.createWithParams("4", "check_reward_point_task", "/user_credits/client/get_tasks","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl rewardPointMall = ServerUrl.createWithParams("4", "reward_point_mall", "/user_credits/client/mall","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	// login
	private ServerUrl login = ServerUrl.createWithParams("4", "login", "/UserCenter/GTUser/login","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	/**
	 * This path ends in "?" and the next one in "token=", so their addresses are left open for
	 * query text to be added after them.
	 */
	private ServerUrl getAuthCode = ServerUrl.createWithParams("4", "get_auth_code", "/UserCenter/GTUser/sendCaptcha?","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl getUserInfo = ServerUrl.createWithParams("4", "get_userInfo", "/UserCenter/GTUser/get?token=","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl updateNickname = ServerUrl.createWithParams("4", "update_nickname", "/UserCenter/GTUser/update","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl updateUserAvatar = ServerUrl.createWithParams("4", "update_user_avatar", "/UserCenter/GTUser/updateLogo","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	//head graph Weather
	private ServerUrl headGraphWeather = ServerUrl.createWithParams("4", "head_graph_weather", "/weather/unit/get","http://fw.mb.service-b.example","http://fw.mb.service-b.example");
	private ServerUrl headGraphWeatherTarget = ServerUrl.createWithParams("4", "head_graph_weather_target", "","http://tq.m.service-d.example","http://tq.m.service-d.example");
	//head graph Picture
	private ServerUrl headGraphPicture = ServerUrl.createWithParams("4", "head_graph_picture", "/data/LeftScreenFigure/get","http://fw.service-a.example","http://fw.mb.service-b.example");
	//message center
	private ServerUrl newsCommentMessage = ServerUrl.createWithParams("4", "news_comment_message", "/usercenter/message/comment","http://api.service-a.example","http://api.mb.service-b.example");
	private ServerUrl newFlowGet = ServerUrl.createWithParams("4", "new_flow_get", "data/fetch_news/fetch","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl newsToutiaoReport = ServerUrl.createWithParams("4", "news_toutiao_report", "data/fetch_news/report?to=toutiao","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl newInfoTypeGet = ServerUrl.createWithParams("4", "new_info_type_get", "data/fetch_news/get_type","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	private ServerUrl newToutiaoTokenGet = ServerUrl.createWithParams("4", "new_toutiao_token_get", "data/fetch_news/get_token","http://fw.service-a.example/","http://fw.mb.service-b.example/");
	// news marquee
	private ServerUrl newsMarqueeGet = ServerUrl.createWithParams("4", "news_marquee_get", "data/read_banner/get","http://fw.service-a.example/","http://fw.mb.service-b.example/");

	private ServerUrl liteappUrl = ServerUrl.createWithDefault("5", "liteapp_url", "http://page.mb.service-b.example/exlite");

	/**
	 * The sync, bookmark sync, feedback and hot question endpoints all use the same pair of base
	 * addresses.
	 */
	private ServerUrl sync = ServerUrl.createWithParams("9", "sync", "/usercenter/sync","http://api.service-a.example","http://api.mb.service-b.example");
	private ServerUrl bookmarkSync = ServerUrl.createWithParams("9", "bookmark_sync", "/usercenter/bookmark","http://api.service-a.example","http://api.mb.service-b.example");
	// feedback list url
	private ServerUrl feedbackList = ServerUrl.createWithParams("9", "feedback_list", "/usercenter/feedback","http://api.service-a.example","http://api.mb.service-b.example");
	// feedback reply url
	private ServerUrl feedbackReply = ServerUrl.createWithParams("9", "feedback_reply", "/usercenter/feedback/reply","http://api.service-a.example","http://api.mb.service-b.example");
	// feedback save url
	private ServerUrl feedbackSave = ServerUrl.createWithParams("9", "feedback_save", "/usercenter/feedback","http://api.service-a.example","http://api.mb.service-b.example");
	// hot question url
	private ServerUrl hotQuestion = ServerUrl.createWithParams("9", "hot_question", "/op/hot-question","http://api.service-a.example","http://api.mb.service-b.example");

	private ServerUrl naviUrl = ServerUrl.createWithDefault("5", "navi_url", "http://hao.portal.example/new/?lefr=lebrowser");
	private ServerUrl jumpPrefix = ServerUrl.createWithDefault("5", "jump_prefix", "http://mb.service-b.example/jump/");
	/**
	 * The only call to createWithFallback; its fourth argument is a JSON text rather than an
	 * address, and getAboutUrlAlt is the getter that reads getFallback() from this field.
	 */
	private ServerUrl aboutUrl = ServerUrl.createWithFallback("5", "about_url", "http://t.cn/8sne4Tu", "{\"qq\":\"000000000\", \"key\":\"YOUR_QQ_GROUP_KEY\"}");

	private ServerUrl nextAgent = ServerUrl.createWithDefault("6", "next_agent", "http://file.mb.service-b.example/kernel/nextagent/nextagent.dat");
	private ServerUrl readMode = ServerUrl.createWithDefault("6", "read_mode", "http://file.mb.service-b.example/kernel/readmode/readmode.dat");
	private ServerUrl browserApk = ServerUrl.createWithDefault("6", "browser", "http://file.mb.service-b.example/browser/browser.apk");

	private ServerUrl glContentCollect = ServerUrl.createWithDefault("7", "gl_content_collect", "http://fw.service-c.example/greatlibrary/content/put");

	/**
	 * indexApp, indexSearch and indexTraffic share one default address and differ only in their
	 * second key, so each still has its own ServerUrl and getter.
	 */
	private ServerUrl indexApp = ServerUrl.createWithDefault("8", "index_app", "http://spring.service-a.example/indexes");
	private ServerUrl indexSearch = ServerUrl.createWithDefault("8", "index_search", "http://spring.service-a.example/indexes");
	private ServerUrl indexTraffic = ServerUrl.createWithDefault("8", "index_traffic", "http://spring.service-a.example/indexes");
	private ServerUrl indexUserProfile = ServerUrl.createWithDefault("8", "index_user_profile", "http://api.service-a.example/indexes");
	/**
	 * resolves all endpoints in the background, then calls the callback
	 */
	public void loadEndpoints() {
		// Each call builds and starts a new anonymous AsyncLoader; nothing stops a second pass
		// from starting while an earlier one is still running.
		new AsyncLoader() {

			// Left empty: the pass reports no progress.
			@Override
			protected void onProgressUpdate(Integer... values) {

			}

			// Left empty: no setup is needed before the field scan.
			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected String doInBackground(String... params) {
				Logger.debug("dev LePublishBridger loadDataSuccess");
				// getDeclaredFields lists every field declared in ApiConfig, private and static
				// ones included, in no order the JDK promises, so resolve() must not rely on being
				// called in field order.
				Field[] fields = ApiConfig.class.getDeclaredFields();
				if (fields != null) {
					for (Field field : fields) {
						// Exact type match: a new ServerUrl field is picked up with no other
						// change, while one declared as a subclass or as Object would be skipped.
						// The instance and callback fields fail this test.
						if (field.getType().equals(ServerUrl.class)) {
							// Required because the endpoint fields are private; without it
							// field.get could throw IllegalAccessException.
							field.setAccessible(true);
							Object serverUrl;
							try {
								// ApiConfig.this reads the field from the enclosing registry
								// object, not from the anonymous loader.
								serverUrl = field.get(ApiConfig.this);
								// instanceof is already false for null, so together the two tests
								// just skip a field whose value is null.
								if (serverUrl != null
										&& serverUrl instanceof ServerUrl) {
									((ServerUrl) serverUrl).resolve();
								}
							} catch (IllegalAccessException e) {
								// A failure on one field is printed and the loop moves on, so the
								// other endpoints are still resolved.
								e.printStackTrace();
							}
						
						}
					}
				}
				// This string only reaches onPostExecute, which ignores it.
				return "ok";
			}

			@Override
			protected void onPostExecute(String value) {
				// The callback slot is read now, at the end of the pass, so the most recently set
				// callback wins; with none set the pass ends with nothing further.
				if(callback != null){
					callback.call();
				}
			}
		}.start();
	}

	/**
	 * ****************************************
	 * 			 getters
	 * *****************************************
	 */
	public String getBookmarkLoginUrl() {
		// Like most getters here, this forwards getUrl() of its ServerUrl with no check that
		// loadEndpoints has run or finished.
		return bookmarkLogin.getUrl();
	}

	public String getBookmarkPutUrl() {
		return bookmarkPut.getUrl();
	}

	public String getBookmarkGetUrl() {
		return bookmarkGet.getUrl();
	}

	public String getNavSiteUrl() {
		return navSite.getUrl();
	}

	public String getNavBannerUrl(){
		return navBanner.getUrl();
	}

	public String getDownloadInterceptUrl(){
		return downloadIntercept.getUrl();
	}

	public String getMenuAdUrl() {
		return menuAd.getUrl();
	}

	public String getNavHotwordUrl() {
		return navHotword.getUrl();
	}

	public String getSafeAddressUrl() {
		return safeAddress.getUrl();
	}

	public String getNavNewsUrl() {
		return navNews.getUrl();
	}

	public String getNavCardCardsUrl() {
		return navCardCards.getUrl();
	}

	public String getNavCardItemsUrl() {
		return navCardItems.getUrl();
	}

	public String getNetAuthUrl() {
		return netAuth.getUrl();
	}

	public String getHomeOperationUrl() {
		return homeOperation.getUrl();
	}

	public String getUniVersionUrl() {
		return uniVersion.getUrl();
	}

	public String getUrlIssueUrl() {
		return urlIssue.getUrl();
	}

	public String getUrlIssueAlt() {
		// Reads getDefaultUrl() of the same ServerUrl that getUrlIssueUrl reads through getUrl(),
		// so callers can choose between the two accessors of one endpoint.
		return urlIssue.getDefaultUrl();
	}

	public String getUrlSuggestUrl() {
		return urlSuggest.getUrl();
	}

	public String getDefaultSearchUrl() {
		return defaultSearch.getUrl();
	}

	public String getClassifySearchUrl() {
		return classifySearch.getUrl();
	}

	public String getAdBlockUrl() {
		return adBlock.getUrl();
	}

	public String getNewsTopUrl() {
		return newsTop.getUrl();
	}

	public String getNetSwitchesUrl() {
		return netSwitches.getUrl();
	}

	public String getPluginIssueUrl() {
		return pluginIssue.getUrl();
	}

	public String getForceUpdateUrl() {
		return forceUpdate.getUrl();
	}

	public String getQueryImageUrl() {
		return queryImage.getUrl();
	}

	public String getRabbitCheckUrl() {
		return rabbitCheck.getUrl();
	}

	public String getAppSearchUrl() {
		return appSearch.getUrl();
	}

	public String getWeatherUrl() {
		return weather.getUrl();
	}

	public String getLocationUrl() {
		return location.getUrl();
	}

	public String getLiteSugUrl() {
		return liteSug.getUrl();
	}

	public String getLaunchPageUrl() {
		return launchPage.getUrl();
	}

	public String getPreciseSearchUrl() {
		return preciseSearch.getUrl();
	}

	public String getBaiduSugUrl() {
		return baiduSug.getUrl();
	}

	public String getTaobaoSugUrl() {
		return taobaoSug.getUrl();
	}

	public String getLestoreRegisterUrl() {
		return lestoreRegister.getUrl();
	}

	public String getLestoreUpdateUrl() {
		return lestoreUpdate.getUrl();
	}

	public String getLiteappUrl() {
		return liteappUrl.getUrl();
	}

	public String getSyncUrl() {
		return sync.getUrl();
	}

	public String getBookmarkSyncUrl() {
		return bookmarkSync.getUrl();
	}

	public String getNaviUrl() {
		return naviUrl.getUrl();
	}

	public String getJumpPrefixUrl() {
		return jumpPrefix.getUrl();
	}

	public String getNextAgentUrl() {
		return nextAgent.getUrl();
	}

	public String getReadModeUrl() {
		return readMode.getUrl();
	}

	public String getBrowserApkUrl() {
		return browserApk.getUrl();
	}

	public String getGlContentCollectUrl() {
		return glContentCollect.getUrl();
	}

	public String getAboutUrl() {
		return aboutUrl.getUrl();
	}

	public String getAboutUrlAlt() {
		// Reads getFallback() of aboutUrl, the field built with createWithFallback and a JSON text
		// as its fourth argument, unlike getAboutUrl, which reads getUrl().
		return aboutUrl.getFallback();
	}

	public String getLeftDoodleUrl() { return leftDoodle.getUrl();}

	public String getNavNewsRecommendUrl(){
		return navNewsRecommend.getUrl();
	}

	public String getNavNewsDetailUrl(){
		return navNewsDetail.getUrl();
	}

	public String getBlackListUrl(){
		return blackList.getUrl();
	}

	public String getRedPacketUrl(){ return redPacket.getUrl(); }

	public String getRedPacketHitUrl(){ return redPacketHit.getUrl(); }

	public String getRedPacketLuckyUserUrl(){ return redPacketLuckyUser.getUrl(); }

	// left screen news list
	public String getLeftScreenUpdateNewsUrl(){ return leftScreenUpdateNews.getDefaultUrl(); }
	/**
	 * This getter and the left screen, ad, reward point, login and user account getters around it
	 * read getDefaultUrl() instead of getUrl(); switching one to getUrl() changes which ServerUrl
	 * accessor its callers depend on.
	 */
	public String getLeftScreenLoadMoreNewsUrl(){ return leftScreenLoadMoreNews.getDefaultUrl(); }

	// left screen news list update
	public String getLeftScreenUpdateNewsListUrl(){ return leftScreenUpdateNewsList.getDefaultUrl(); }

	//get left screen third party ad info
	public String getLeftScreenThirdPartyAdUrl(){ return leftScreenThirdPartyAd.getDefaultUrl(); }

	//finish reward point task
	public String getFinishRewardPointTaskUrl(){ return finishRewardPointTask.getDefaultUrl(); }
	//check reward points
	public String getCheckRewardPointUrl(){ return checkRewardPoint.getDefaultUrl(); }
	//get reward point task info
	public String getCheckRewardPointTaskUrl(){ return checkRewardPointTask.getDefaultUrl(); }

	public String getRewardPointMallUrl(){ return rewardPointMall.getDefaultUrl(); }

	//login
	public String getLoginUrl(){ return login.getDefaultUrl(); }

	//get authCode
	public String getAuthCodeUrl(){ return getAuthCode.getDefaultUrl(); }

	/**
	 * These three index getters and getIndexUserProfileUrl read getUrl(), while the user account
	 * getters around them use getDefaultUrl().
	 */
	public String getIndexAppUrl(){ return indexApp.getUrl(); }
	public String getIndexSearchUrl(){ return indexSearch.getUrl(); }
	public String getIndexTrafficUrl(){ return indexTraffic.getUrl(); }

	//get UserInfo
	public String getUserInfoUrl(){ return getUserInfo.getDefaultUrl(); }

	//updateNickname
	public String getUpdateNicknameUrl(){ return updateNickname.getDefaultUrl(); }
	//updateUserAvatar
	public String getUpdateUserAvatarUrl(){ return updateUserAvatar.getDefaultUrl(); }

	//head graph weather url
	public String getHeadGraphWeatherUrl(){ return headGraphWeather.getUrl(); }
	/**
	 * Its ServerUrl was built with an empty path and the same address given as both bases.
	 */
	public String getHeadGraphWeatherTargetUrl(){ return headGraphWeatherTarget.getUrl(); }
	//head graph picture url
	public String getHeadGraphPictureUrl(){ return headGraphPicture.getUrl(); }

	//message center
	public String getNewsCommentMessageUrl(){ return newsCommentMessage.getUrl(); }

	//news category
	public String getNewsCategoryUrl(){ return newsCategory.getUrl(); }

	//left screen video statistics
	public String getLeftScreenVideoStatisticsUrl(){ return leftScreenVideoStatistics.getUrl(); }

	/**
	 * Unlike the left screen news getters above, both video getters read getUrl().
	 */
	public String getLeftScreenVideoLikeUrl(){ return leftScreenVideoLike.getUrl(); }

	// feedback list url
	public String getFeedbackListUrl() {
		return feedbackList.getUrl();
	}

	// feedback reply url
	public String getFeedbackReplyUrl() {
		return feedbackReply.getUrl();
	}

	// feedback save url
	public String getFeedbackSaveUrl() {
		// feedbackSave was built with the same path and bases as feedbackList and differs only in
		// its second key.
		return feedbackSave.getUrl();
	}

	// hot question url
	public String getHotQuestionUrl() {
		return hotQuestion.getUrl();
	}

	// user profile index url
	public String getIndexUserProfileUrl() {
		return indexUserProfile.getUrl();
	}


	/**
	 * This one and the four after it read getDefaultUrl(), not getUrl(), like the user account
	 * getters.
	 */
	public String getNewFlowGetUrl() {
		return newFlowGet.getDefaultUrl();
	}

	public String getNewsToutiaoReportUrl() {
		return newsToutiaoReport.getDefaultUrl();
	}

	public String getNewInfoTypeGetUrl() {
		return newInfoTypeGet.getDefaultUrl();
	}

	public String getNewToutiaoTokenGetUrl() {
		return newToutiaoTokenGet.getDefaultUrl();
	}

	public String getNewsMarqueeGetUrl() {
		return newsMarqueeGet.getDefaultUrl();
	}


}
