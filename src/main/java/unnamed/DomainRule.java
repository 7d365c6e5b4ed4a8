/*
 * Matches a host string against a '|'-separated domain list, where a '~' prefix marks an excluded
 * domain. On first use, parseRules turns the list into an upper-cased map from each domain to
 * include (true) or exclude (false). matches then strips the host's leading labels until it
 * reaches the nearest listed suffix and returns that entry's flag.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class DomainRule extends BaseRule
{
    public static final Pattern SEPARATOR = Pattern.compile("\\|");

    protected String pattern = null;
    protected HashMap<String, Boolean> domains = null;
    /**
     * Set once any entry lacks '~'. It decides the result for hosts that reach no listed suffix.
     */
    protected boolean hasPositiveEntries = false;

    public DomainRule(String rule, String domain, String pattern)
    {
        super(rule, domain);

        if (!TextUtils.isEmpty(pattern))
            this.pattern = pattern;
    }

    public String getPattern()
    {
        return this.pattern;
    }

    protected boolean matches(String url)
    {
        // No pattern means the rule applies to every host, even an empty one.
        if (TextUtils.isEmpty(this.pattern))
            return true;

        if (TextUtils.isEmpty(url))
            return false;

        this.parseRules();

        if (domains == null || domains.size() == 0)
            return false;

        // Upper-casing both keys and host makes the lookup case-insensitive. For example, with
        // pattern "b.c|~x.b.c" and host "y.x.b.c", "Y.X.B.C" misses, then "X.B.C" hits and yields
        // false.
        String key = url.toUpperCase();

        // Strip leading labels until a listed domain suffix is found
        while (!domains.containsKey(key))
        {
            int index = key.indexOf('.');
            // No labels are left. A list of exclusions only matches unlisted hosts; a list with
            // any inclusion does not. With the pattern above, "z.d" becomes "D", has no dot, and
            // yields false.
            if (index < 0)
                return !this.hasPositiveEntries;
            key = key.substring(index + 1);
        }

        return domains.get(key);
    }

    protected void parseRules()
    {
        if (TextUtils.isEmpty(this.pattern))
            return;

        // Parsed already; the cached map is reused, so later matches calls skip the split.
        if (this.domains != null)
            return;

        String[] tokens = SEPARATOR.split(this.pattern);
        if (tokens == null)
            return;

        domains = new HashMap<String, Boolean>();

        for (int i = 0; i < tokens.length; i++)
        {
            String key = tokens[i].toUpperCase();
            // A leading '~' marks an excluded domain
            if (key.charAt(0) != '~')
            {
                domains.put(key, true);
                this.hasPositiveEntries = true;
            }
            else
                domains.put(key.substring(1), false);
        }
    }
}
