/*
 * Loads a bundled JSON city table once and maps a place name or pinyin fragment to a city id by
 * scanning it. The table is a JSON object whose values are objects whose values are arrays of city
 * objects. findCityId walks all three levels in the order keys() gives and stops at the first
 * match that has an id. When loading fails, cityData stays null and every lookup returns null.
 */
package unnamed;

import com.lenovo.browser.LeBasicContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityIdResolver {

    private static final String CITY_FILE = "city_list.dat";

    private static final String KEY_PINYIN = "pinyin";
    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "id";

    private JSONObject cityData;

    public CityIdResolver() {
        // Runs synchronously, reading and parsing the whole asset, so LeBasicContainer.sContext
        // must be set first.
        loadCityList();
    }

    private void loadCityList() {
        InputStream is;
        try {
            is = LeBasicContainer.sContext.getAssets().open(CITY_FILE);
            byte[] buff = new byte[2048];
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int len;
            // Copies 2048 bytes at a time until read returns no more, and the bytes are then
            // decoded with the platform default charset.
            while ((len = is.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            is.close();
            cityData = new JSONObject(new String(out.toByteArray()));

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    // returns the id of the first city whose pinyin or name contains the query
    public String findCityId(String query) {
        String result = null;

        // An empty query matches any city with a pinyin or a name, because every string contains
        // the empty string, so the first such id is returned.
        if (query != null && cityData != null) {
            try {
                @SuppressWarnings("unchecked")
                Iterator<String> provinceIte = cityData.keys();
                while (provinceIte.hasNext()) {
                    String provinceKey = provinceIte.next();
                    JSONObject province = cityData.getJSONObject(provinceKey);

                    @SuppressWarnings("unchecked")
                    Iterator<String> cityIte = province.keys();
                    while (cityIte.hasNext()) {
                        String cityKey = cityIte.next();
                        JSONArray cites = province.getJSONArray(cityKey);

                        for (int i = 0; i < cites.length(); ++i) {
                            JSONObject city = cites.getJSONObject(i);

                            boolean isNeed = false;
                            if (city.has(KEY_PINYIN)) {
                                String needPinyin = city.getString(KEY_PINYIN);
                                isNeed = needPinyin.contains(query);
                            }
                            if (city.has(KEY_NAME)) {
                                String needName = city.getString(KEY_NAME);
                                isNeed = isNeed || needName.contains(query);
                            }

                            // A match without an id is passed over. A JSONException anywhere, such
                            // as a top-level value that is not an object, ends the search with
                            // null.
                            if (isNeed && city.has(KEY_ID)) {
                                result = city.getString(KEY_ID);
                                return result;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
