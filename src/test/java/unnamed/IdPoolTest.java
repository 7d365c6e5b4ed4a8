package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdPoolTest {

    private static ArrayList<Integer> ids(Integer... values) {
        return new ArrayList<Integer>(Arrays.asList(values));
    }

    @Test
    public void savedIdsAreLoadedBackForTheirCategoryOnly() {
        IdPool pool = new IdPool("pool-tech");
        pool.insert(ids(5, 9, 7));
        pool.insert(ids(9, 3));
        pool.sort();
        pool.saveAllToRealm();

        IdPool loaded = new IdPool("pool-tech");
        loaded.loadAllFromRealm();
        assertEquals(ids(9, 7, 5, 3), loaded.selectPartialFromFront());
        assertEquals(ids(5, 3), loaded.selectPartialLessThan(7));

        IdPool other = new IdPool("pool-sports");
        other.loadAllFromRealm();
        assertEquals(ids(), other.selectPartialFromFront());
    }

    @Test
    public void savingAgainReplacesTheStoredPoolOfTheCategory() {
        IdPool pool = new IdPool("pool-news");
        pool.insert(ids(1, 2));
        pool.saveAllToRealm();
        pool.remove(ids(1));
        pool.insert(ids(4));
        pool.saveAllToRealm();

        IdPool loaded = new IdPool("pool-news");
        loaded.loadAllFromRealm();
        assertEquals(ids(2, 4), loaded.selectPartialFromFront());
    }
}
