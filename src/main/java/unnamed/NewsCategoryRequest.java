/*
 * Fetches the news category list with a version query and a cache file, and hands it to a
 * CategoryListener split into selected and unselected categories. load() first asks
 * VersionDatabase and does nothing when the stored version has not changed. Otherwise
 * verifyContent parses the response into the two lists and the version field. On a successful
 * request the new version is written back to VersionDatabase before the listener runs. A cache
 * load hands the listener the lists on success or the error message on failure.
 */
package unnamed;

import com.lenovo.browser.LePaths;

import com.lenovo.browser.version.LeVersion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCategoryRequest extends CachedHttpTask implements CachedHttpTask.Listener {

    private static final String API_URL = ApiConfig.getInstance().getNewsCategoryUrl();
    private static final String CACHE_FILE = "news_category.dat";
    private static final String CACHE_KEY = "news_category"; // 数据库中的名称
    private static final String ERR_NO_KEY = "err_no";
    private static final String MSG_KEY = "msg";
    private static final String RESULT_KEY = "result";

    private static final String VERSION_KEY = "version";
    // 分类信息的json key
    private static final String NAME_KEY = "name";
    private static final String POSITION_KEY = "position";
    private static final String SELECTED_KEY = "selected";
    private static final String FIXED_KEY = "fixed";
    private static final String FLAG_YES = "1";
    private static final String FLAG_ON = "1";
    private static final String SUCCESS_CODE = "0";

    private static final String DEFAULT_PARAMS = LePaths.getCacheDir();

    private CategoryListener categoryListener;
    private ArrayList<NewsCategory> selectedCategories;
    private ArrayList<NewsCategory> unselectedCategories;
    private String version;
    private String errorMessage;

    public interface CategoryListener {
        void onCategoriesLoaded(ArrayList<NewsCategory> selectedCategories, ArrayList<NewsCategory> unselectedCategories);

        void onError(String errorMessage);
    }

    // 新闻分类
    public class NewsCategory {
        private String name;
        private int position;
        private boolean selected;
        private boolean fixed;

        public static final int UNSET_POSITION = -1;

        /**
         * NewsCategory is a non-static inner class, so each instance needs an enclosing
         * NewsCategoryRequest; position is the only field that changes later, through setPosition.
         */
        public NewsCategory(String name, int position, boolean selected, boolean fixed) {
            this.name = name;
            this.position = position;
            this.selected = selected;
            this.fixed = fixed;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isFixed() {
            return fixed;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public String toString() {
            // Example: name Tech at position 3, selected and not fixed, prints Tech(3,true,false).
            return name + "(" + position + "," + selected + "," + fixed + ")";
        }
    }

    public NewsCategoryRequest(CategoryListener listener) {
        super(API_URL, DEFAULT_PARAMS, CACHE_FILE);
        this.categoryListener = listener;
        // 由本类转发回调给业务层
        setListener2(this);
    }

    public void load() {
        // Returning early means neither listener method is called, so a caller waiting on the
        // listener gets no reply when the version is unchanged.
        if (!VersionDatabase.getInstance().hasVersionChanged(CACHE_KEY)) {
            return;
        }
        // 内置版本变化时从版本0重新获取
        String version = LeVersion.getInstance().isInnerVersionChange()
                ? "0"
                : VersionDatabase.getInstance().getOldVersion(CACHE_KEY);
        // Example: with no inner version change and a stored old version of 5, the query is
        // ?version=5.
        String param = "?version=" + version ;
        setOption(param, true, null);
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean bReadFromCache, boolean bReadFromCacheSuccess) {
        try {
            JSONObject baseJsonObject = new JSONObject(content);

            // parse err_no
            if (!baseJsonObject.has(ERR_NO_KEY)) {
                // A missing err_no leaves errorMessage unchanged, and it may still be null.
                return false;
            }
            String errorNumber = baseJsonObject.getString(ERR_NO_KEY);
            if (!errorNumber.equals(SUCCESS_CODE)) {
                if (baseJsonObject.has(MSG_KEY)) {
                    errorMessage = baseJsonObject.getString(MSG_KEY);
                } else {
                    // Example: err_no 3 with no msg gives "Error Number is 3".
                    errorMessage = "Error Number is " + errorNumber;
                }
                return false;
            }

            // parse version
            if (baseJsonObject.has(VERSION_KEY)) {
                // Without a version key the field keeps its earlier value, which is null on first
                // use, and onReqeustSuccess writes that value to VersionDatabase.
                version = baseJsonObject.getString(VERSION_KEY);
            }
            // parse result
            if (!baseJsonObject.has(RESULT_KEY)) {
                errorMessage = "Response has no JSON field of result";
                return false;
            }
            JSONArray resultArray = baseJsonObject.getJSONArray(RESULT_KEY);
            // Each parse makes fresh lists, so categories from an earlier response never mix in;
            // the lists keep server order and are not sorted by position.
            selectedCategories = new ArrayList<>();
            unselectedCategories = new ArrayList<>();
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject categoryObject = resultArray.getJSONObject(i);
                // Entries missing any of the four keys are skipped silently. A non-object entry or
                // a non-numeric position throws and fails the whole parse.
                if (categoryObject.has(NAME_KEY)
                        && categoryObject.has(POSITION_KEY)
                        && categoryObject.has(SELECTED_KEY)
                        && categoryObject.has(FIXED_KEY)) {

                    String name = categoryObject.getString(NAME_KEY);
                    int position = categoryObject.getInt(POSITION_KEY);
                    // A flag is true only when its string form equals "1"; anything else, such as
                    // "0" or "true", counts as false.
                    boolean fixed = categoryObject.getString(FIXED_KEY).equals(FLAG_YES);
                    boolean selected = categoryObject.getString(SELECTED_KEY).equals(FLAG_ON);
                    NewsCategory category = new NewsCategory(name, position, selected, fixed);
                    if (selected) {
                        selectedCategories.add(category);
                    } else {
                        unselectedCategories.add(category);
                    }
                }
            }

        } catch (JSONException | NumberFormatException exception) {
            errorMessage = exception.getMessage();
            exception.printStackTrace();

            return false;
        }
        return true;
    }

    @Override
    public void onCacheLoadSuccess() {

        // Hands over the lists last filled by verifyContent; they are null if no parse has reached
        // the result array.
        if (categoryListener != null)
            categoryListener.onCategoriesLoaded(selectedCategories, unselectedCategories);
    }

    @Override
    public void onCacheLoadFail() {
        if (categoryListener != null)
            categoryListener.onError(errorMessage);
    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        // The version is saved before the listener runs, so a later load() that sees no inner
        // version change sends this version.
        VersionDatabase.getInstance().updateOldVersion(CACHE_KEY, version);
        if (categoryListener != null)
            categoryListener.onCategoriesLoaded(selectedCategories, unselectedCategories);
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (categoryListener != null)
            categoryListener.onError(errorMessage);
    }

}
