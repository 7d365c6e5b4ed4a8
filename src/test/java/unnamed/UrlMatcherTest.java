package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the address bar ranks a suggested site against what is typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlMatcherTest {

    private static SuggestUrl site(String name, String shortLink) {
        SuggestUrl url = new SuggestUrl();
        url.name = name;
        url.shortLink = shortLink;
        return url;
    }

    @Test
    public void earlierHitsScoreHigherAndTheBetterOfNameAndAddressCounts() {
        SuggestUrl news = site("Daily news", "news.example.com");
        UrlMatcher.MatchResult atStart = UrlMatcher.computeMatch("news", news);
        assertEquals(10, atStart.urlScore);
        assertEquals(0, atStart.urlIndex);
        assertEquals(10 - (10 * 6) / 10, atStart.titleScore);
        assertEquals(10, atStart.bestScore);
        assertFalse(atStart.fuzzyMatched);

        UrlMatcher.MatchResult later = UrlMatcher.computeMatch("example", news);
        assertEquals(-1, later.titleScore);
        assertEquals(10 - (10 * 5) / 16, later.bestScore);
    }

    @Test
    public void otherCaseAndATypedAddressMatchOnlyFuzzily() {
        SuggestUrl mail = site("Mailbox", "m.mail.example.com");
        UrlMatcher.MatchResult upper = UrlMatcher.computeMatch("MAILBOX", mail);
        assertTrue(upper.isMatched());
        assertTrue(upper.fuzzyMatched);
        assertEquals(0, upper.bestScore);

        // "www.mail.org" is not in the entry, but its second label "mail" is the entry's domain label.
        UrlMatcher.MatchResult typed = UrlMatcher.computeMatch("www.mail.org", mail);
        assertTrue(typed.fuzzyMatched);

        assertFalse(UrlMatcher.computeMatch("weather", mail).isMatched());
        assertFalse(UrlMatcher.computeMatch("", mail).isMatched());
    }
}
