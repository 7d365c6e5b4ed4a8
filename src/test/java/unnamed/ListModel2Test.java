package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListModel2Test {

    private static NewsItem news(String id, String source) throws Exception {
        return new NewsItem(new JSONObject().put("id", id).put("type", "news").put("title", "title " + id)
                .put("source", source).put("url", "http://news.example/" + id).put("created_at", 1000));
    }

    private static ArrayList<String> ids(ArrayList<NewsItem> items) {
        ArrayList<String> ids = new ArrayList<String>();
        for (NewsItem item : items) {
            ids.add(item.getNewsId());
        }
        return ids;
    }

    private static final class Listener implements TabListContract.ListModel.ViewListener {
        int loaded;
        int empty;

        @Override
        public void onLoaded() {
            loaded++;
        }

        @Override
        public void onEmpty() {
            empty++;
        }
    }

    @Test
    public void savedNewsAreLoadedBackPageByPageInListOrder() throws Exception {
        ListModel2 model = new ListModel2("list-tech");
        ArrayList<NewsItem> page = new ArrayList<NewsItem>();
        for (int i = 1; i <= 10; i++) {
            page.add(news(String.valueOf(i), "source"));
        }
        page.add(5, news("ad", "推广广告"));
        model.prepend(page);
        model.saveAllToRealm(page);
        ListModel2 other = new ListModel2("list-other");
        ArrayList<NewsItem> otherPage = new ArrayList<NewsItem>();
        otherPage.add(news("other", "source"));
        other.prepend(otherPage);
        other.saveAllToRealm(otherPage);

        ListModel2 loaded = new ListModel2("list-tech");
        Listener listener = new Listener();
        loaded.loadPartialFromRealm(listener);
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", ids(loaded.getItems()).toString());
        loaded.loadPartialFromRealm(listener);
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]", ids(loaded.getItems()).toString());
        loaded.loadPartialFromRealm(listener);
        assertEquals(2, listener.loaded);
        assertEquals(1, listener.empty);

        // A deleted item is gone from the next load.
        new NewsItem().deleteById("3");
        ListModel2 again = new ListModel2("list-tech");
        again.loadPartialFromRealm(null);
        assertEquals("[1, 2, 4, 5, 6, 7, 8, 9]", ids(again.getItems()).toString());
    }
}
