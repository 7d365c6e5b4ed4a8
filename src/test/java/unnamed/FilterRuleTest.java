package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterRuleTest {

    @Test
    public void selectorRulesApplyToHostAndSubdomains() {
        assertNotNull(FilterRule.parseRule("ads.test##.banner"));
        assertNotNull(FilterRule.parseRule("m.ads.test###top{height:0}"));

        // the nearer host's rule comes first; a selector with its own style keeps it
        assertEquals("#top{height:0}.banner{display:none !important}",
                FilterRule.buildCssStyles("m.ads.test"));
        assertEquals(".banner{display:none !important}", FilterRule.buildCssStyles("ads.test"));
        assertNull(FilterRule.buildCssStyles(""));
        assertTrue(FilterRule.isRuleLine("ads.test##.banner"));
        assertFalse(FilterRule.isRuleLine("ads.test#.banner"));
    }

    @Test
    public void scriptRulesNeedAKnownTypeAndAnAction() {
        FilterRule cookie = FilterRule.parseRule("c.test##$type=cookie,action={\"ad=0\"}");
        assertNotNull(cookie);
        assertEquals(FilterRule.RuleType.COOKIE, cookie.type);
        ArrayList<String> cookies = FilterRule.getCookieRules("www.c.test");
        assertEquals(1, cookies.size());
        assertEquals("ad=0", cookies.get(0));

        assertNull(FilterRule.parseRule("c.test##$type=flash,action={\"x\"}"));
        assertNull(FilterRule.parseRule("c.test##$type=cookie"));
        assertNull(FilterRule.parseRule("##.orphan"));

        assertNotNull(FilterRule.parseRule("f.test##$type=blockbottomfixed,action={\"\"}"));
        assertTrue(FilterRule.isBottomFixed("f.test"));
        assertFalse(FilterRule.isBottomFixed("www.f.test"));
    }
}
