// Stand-in for the push SDK's message: the texts, link and extra values a pushed message carries.
package unnamed;

import java.util.Map;

public class PushMessage {
    public String title;
    public String text;
    public String ticker;
    public String url;
    public String detailUrl;
    public int builderId;
    public Map<String, String> extra;
}
