/*
 * Scores how well a search string matches a suggestion's name (the title) and its shortLink (the
 * url). computeMatch finds the first case-sensitive occurrence in each and scores it higher the
 * nearer it is to the start, then keeps the larger score as bestScore. When neither matches,
 * updateFuzzyMatch retries case-insensitively and then by comparing dot-separated labels. A fuzzy
 * hit is marked with bestScore 0 and fuzzyMatched.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

public class UrlMatcher {

    public static class MatchResult{
        /**
         * A value of -1 in any score or index field means not found or not scored; isMatched
         * depends only on bestScore.
         */
        public int bestScore = -1;
        public int urlScore = -1;
        public int titleScore = -1;

        public int urlIndex = -1;
        public int titleIndex = -1;

        public boolean fuzzyMatched;

        public boolean isMatched() {
            return bestScore >= 0;
        }

        public void computeBestScore() {
            if(urlScore > titleScore) {
                bestScore = urlScore;
            }
            else {
                bestScore = titleScore;
            }
        }
    }

    public static MatchResult computeMatch(String toFind, SuggestUrl suggestUrl) {
        final MatchResult matchResult = new MatchResult();
        // A null or empty query returns with every field at -1, so isMatched is false and no fuzzy
        // matching runs.
        if (TextUtils.isEmpty(toFind)) {
            return matchResult;
        }
        // 计算title和url中找到关键字的位置
        // 得到匹配的分数
        if (suggestUrl.name != null) {
            int titleIndex = suggestUrl.name.indexOf(toFind);
            matchResult.titleIndex = titleIndex;
            if (titleIndex >= 0) {
                int titleTotalLength = suggestUrl.name.length();
                if (titleTotalLength > 0) {
                    // The score falls from 10 as the hit moves right; for example, "world" in
                    // "hello world" sits at index 6 of 11 characters, giving 10 - 60/11 = 10 - 5 =
                    // 5 with integer division.
                    matchResult.titleScore = 10 - (10 * titleIndex) / titleTotalLength;
                }
                if (matchResult.titleScore < 0) {
                    matchResult.titleScore = 0;
                }
            }
        }

        if (suggestUrl.shortLink != null) {
            int shortLinkIndex = suggestUrl.shortLink.indexOf(toFind);
            matchResult.urlIndex = shortLinkIndex;
            if (shortLinkIndex >= 0) {
                int totalUrlLength = suggestUrl.shortLink.length();
                if (totalUrlLength > 0) {
                    matchResult.urlScore = 10 - (10 * shortLinkIndex) / totalUrlLength;
                }
                if (matchResult.urlScore < 0) {
                    matchResult.urlScore = 0;
                }
            }
        }

        // If the two scores are equal, the title score is kept, which has the same value.
        matchResult.computeBestScore();

        updateFuzzyMatch(matchResult, toFind, suggestUrl);

        return matchResult;
    }

    // case-insensitive and domain-label based matching when no direct match was found
    private static void updateFuzzyMatch(MatchResult matchResult, String toFind, SuggestUrl suggestUrl) {
        // This if has no braces, so it guards the whole try statement; fuzzy matching happens only
        // when both exact searches missed.
        if(matchResult.bestScore < 0)
        try
        {		
        	// Fuzzy matching needs both name and shortLink; if either is null, the result stays
        	// unmatched.
        	if(suggestUrl.name!=null&&suggestUrl.shortLink!=null){
		            toFind = toFind.toLowerCase();
		            String title = suggestUrl.name.toLowerCase();
		            String url = suggestUrl.shortLink.toLowerCase();
		            if(title.indexOf(toFind) >= 0 || url.indexOf(toFind) >= 0){
		                matchResult.bestScore = 0;
		                matchResult.fuzzyMatched = true;
		            }else{
		            	String secondUrlLabel = getSecondSegment(toFind);
		            	String urlDomainLabel = getDomainLabel(url);
		                if(!TextUtils.isEmpty(secondUrlLabel)){
		                	if(title.indexOf(secondUrlLabel) >= 0){
		                		matchResult.bestScore = 0;
		                		matchResult.fuzzyMatched = true;
		                	}else if(!TextUtils.isEmpty(urlDomainLabel) && (urlDomainLabel.indexOf(secondUrlLabel) >= 0) ){
		                		matchResult.bestScore = 0;
		                		matchResult.fuzzyMatched = true;
		                	}
		                }
		            }
        	}
        }catch(Exception ex){
        	Logger.log( "jdoe find suggestUrl exception");
        }
    }

    /**
     * Returns the text between the first and second dots, or null when the string has no dot
     * before its last character or that segment is empty; for example, "a.b.c" gives "b".
     */
    public static String getSecondSegment(String url){
    	String rst = null;
    	if(!TextUtils.isEmpty(url)){
    		int firstIndex = url.indexOf(".");
    		if(firstIndex >= 0 && firstIndex < url.length() - 1){//may be url
				String[] urlStr = url.split("\\.");
				if(urlStr != null ){
					if(urlStr.length > 1 && !TextUtils.isEmpty(urlStr[1]) ){
						rst = urlStr[1];
					}
				}
			}
    	}
    	return rst;
    	
    }
    public static String getDomainLabel(String url){
    	String rst = null;
    	if(!TextUtils.isEmpty(url)){
    		int firstIndex = url.indexOf(".");
    		if(firstIndex >= 0 && firstIndex < url.length() - 1){//may be url
				String[] urlStr = url.split("\\.");
				if(urlStr != null ){
					int targetIndex = 0;
					if(urlStr.length > 2){
						targetIndex = 1;
					}else if(urlStr.length == 2){
						targetIndex = 0;
					}
					if(!TextUtils.isEmpty(urlStr[targetIndex]) ){
						rst = urlStr[targetIndex];
					}
				}
			}
    	}
    	return rst;
    }
}
