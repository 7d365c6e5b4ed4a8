package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabModelTest {

    private static List<String> titles(List<TitleFlags> tabs) {
        List<String> titles = new ArrayList<String>();
        for (TitleFlags tab : tabs) {
            titles.add(tab.getTitle() + tab.getCount());
        }
        return titles;
    }

    @Test
    public void chosenTabsAreSavedAndLoadedBack() {
        TabModel model = new TabModel();
        model.reset();
        assertTrue(model.selectTab("本地"));
        assertTrue(model.unselectTab("视频"));
        assertTrue(model.moveTab(8, 1));
        model.save();

        TabModel loaded = new TabModel();
        loaded.load();
        assertEquals("[推荐0, 本地1, 娱乐2, 体育3, 财经4, 科技5, 时尚6, 汽车7, 军事8]",
                titles(loaded.getSelectedTabs()).toString());
        assertEquals("[家居0, 游戏1, 健康2, 国际3, 房产4, 旅游5, 搞笑6, 社会7, 文化8, 生活9, 时政10, 视频11]",
                titles(loaded.getUnselectedTabs()).toString());
        // A tab the user moved is marked read, so a server refresh keeps the user's choice.
        assertTrue(loaded.getSelectedTabs().get(1).isRead());
    }
}
