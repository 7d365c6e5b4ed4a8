package com.lenovo.browser.fireworks;

/**
 * Maps an article's type (the "type" of the feed: a number 0 to 3, or text, image, group or
 * video) to its card kind: FireworksCard.VIEW_TYPE_TEXT, _IMAGE, _GROUP or _VIDEO. Anything else
 * is shown as text.
 */
public class CardViewTypes {

    public static int getType(String type) {
        if (type == null) {
            return FireworksCard.VIEW_TYPE_DEFAULT;
        }
        String t = type.trim().toLowerCase();
        if ("text".equals(t)) {
            return FireworksCard.VIEW_TYPE_TEXT;
        } else if ("image".equals(t)) {
            return FireworksCard.VIEW_TYPE_IMAGE;
        } else if ("group".equals(t)) {
            return FireworksCard.VIEW_TYPE_GROUP;
        } else if ("video".equals(t)) {
            return FireworksCard.VIEW_TYPE_VIDEO;
        }
        try {
            int value = Integer.parseInt(t);
            return value >= FireworksCard.VIEW_TYPE_TEXT && value <= FireworksCard.VIEW_TYPE_VIDEO ? value : FireworksCard.VIEW_TYPE_DEFAULT;
        } catch (NumberFormatException e) {
            return FireworksCard.VIEW_TYPE_DEFAULT;
        }
    }

    /** The adapter's view type of a card of this type; the same numbers as getType. */
    public static int getViewType(String type) {
        return getType(type);
    }
}
