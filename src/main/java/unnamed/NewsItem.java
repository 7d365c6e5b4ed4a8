/*
 * Models one feed entry as a Realm-stored object. One of three constructors builds it from server
 * JSON: each fills common fields, collects image URLs into a RealmList of AdImage and attaches a
 * news, ad or video detail object chosen by the type name. typeCode() maps that name to a TYPE_
 * code. layoutType() combines that code with the image count and the wide or large image flags to
 * pick a LAYOUT_ value for display. getSubtitle() and getTimeAgo() format the source and the age
 * from createdAt, read as seconds since the epoch. save() and deleteById() write to and remove
 * from the news list database by the primary key mId, each opening and closing its own Realm.
 */
package unnamed;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.realm.LeRealmManager;
import com.lenovo.browser.realm.newslist.NewsListConfig;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.NewsItemRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is one feed entry: news, ad or video. The public getters and setters delegate to the
 * realmGet$ and realmSet$ methods at the bottom, which read and write the fields directly.
 */
public class NewsItem extends RealmObject implements NewsItemRealmProxyInterface {
    public class Placeholder {
    }
    // TYPE
    public static final int TYPE_NONE = -1;
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_AD = 2;
    public static final int TYPE_RESERVED = 3;
    public static final int TYPE_VIDEO = 4;

    // layout type
    public static final int LAYOUT_NONE = -1;
    /**
     * These are the values layoutType() returns. LAYOUT_DOUBLE is its starting value and is kept
     * for news items without images.
     */
    public static final int LAYOUT_SINGLE = 1;
    public static final int LAYOUT_DOUBLE = 2;
    public static final int LAYOUT_TRIPLE = 3;
    public static final int LAYOUT_LARGE = 4;
    public static final int LAYOUT_VIDEO = 5;
    public static final int LAYOUT_GROUP = 6;

    // AD tag
    public static final String AD_TAG_SPONSORED = "跃盟广告";
    /**
     * AD_TAG_SPONSORED, above, selects the sponsored constructor and becomes the source and image
     * tag of the items it builds. AD_TAG_HEADLINE replaces the source of ads parsed by the plain
     * JSON constructor.
     */
    public static final String AD_TAG_HEADLINE = "头条广告";

    /**
     * These are type names as they arrive in the JSON type field. typeCode() compares against
     * exactly these strings, case-sensitively.
     */
    private static final String TYPE_NEWS_NAME = "news";
    private static final String TYPE_AD_NAME = "ad";
    private static final String TYPE_VIDEO_NAME = "video";

    /**
     * Keys read from a common feed entry. KEY_RESULT names the array nested inside the imgs
     * object.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_IMGS = "imgs";
    private static final String KEY_URL = "url";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_RESULT = "result";

    // for ad
    private static final String KEY_CREATIVE_ID = "creative_id";
    /**
     * This group is read only by the sponsored constructor. pic_scale values of 2_1 or 16_9 mark
     * the single picture as wide.
     */
    private static final String KEY_LINK = "link";
    private static final String KEY_AD_SOURCE = "ad_source";
    private static final String KEY_MATERIAL = "material";
    private static final String KEY_PIC1 = "pic1";
    private static final String KEY_PIC2 = "pic2";
    private static final String KEY_PIC3 = "pic3";
    private static final String KEY_PIC = "pic";
    private static final String KEY_PIC_SCALE = "pic_scale";
    private static final String SCALE_2_1 = "2_1";
    private static final String SCALE_16_9 = "16_9";

    /**
     * These are the three URL arrays that addImages() chooses between.
     */
    private static final String KEY_LARGE_IMAGE = "large_image";
    private static final String KEY_MULTI_IMAGE = "multi_image";
    private static final String KEY_SINGLE_IMAGE = "single_image";

    /**
     * The list order is set through setRank() and is null when never set. It is indexed for faster
     * queries.
     */
    @Index
    private Integer mListOrder;

    /**
     * This is the primary key. save() replaces any stored item with the same mId, and deleteById()
     * looks items up by the literal field name "mId", so renaming this field breaks that query.
     */
    @PrimaryKey
    private String mId;
    private long createdAt;
    private String type;
    private String mCategory;
    private String title;
    private String url;
    private String source;
    private boolean read;
    private RealmList<AdImage> images;
    /**
     * Set when addImages() takes the large_image array. isWideImage() reports this flag, and
     * layoutType() reads it.
     */
    private boolean largeImage;

    @Ignore
    private boolean wideImage = false;
    @Ignore
    private String adSource = "";
    /** Seconds since the epoch when the item was last displayed in a list. */
    @Ignore
    private long showTime;
    /**
     * The constructors set at most one of these three detail objects, chosen by typeCode(). The
     * others stay null.
     */
    private TextInfo newsInfo;
    private AdInfo adInfo;
    private VideoAd videoInfo;

    /**
     * Removes only line feed characters; carriage returns and other whitespace stay. A null
     * argument throws, so only strings already read from JSON are passed in.
     */
    private String stripNewlines(String str) {
        return str.replaceAll("\n", "");
    }

    /**
     * Realm creates instances through this no-argument constructor. It leaves every field null or
     * at its default.
     */
    public NewsItem() {
    }

    /**
     * Parses a feed entry. Missing keys become "" or 0, so type is never null afterwards and
     * typeCode() can switch on it. A JSONException from a wrongly typed value, such as imgs not
     * being an object, propagates to the caller.
     */
    public NewsItem(JSONObject jsonObject) throws JSONException {
        // common feed info
        realmSet$mId(jsonObject.has(KEY_ID) ? jsonObject.getString(KEY_ID) : "");
        realmSet$createdAt(jsonObject.has(KEY_CREATED_AT) ? jsonObject.getLong(KEY_CREATED_AT) : 0);
        realmSet$type(jsonObject.has(KEY_TYPE) ? jsonObject.getString(KEY_TYPE) : "");
        realmSet$mCategory(jsonObject.has(KEY_CATEGORY) ? jsonObject.getString(KEY_CATEGORY) : "");
        realmSet$title(jsonObject.has(KEY_TITLE) ? stripNewlines(jsonObject.getString(KEY_TITLE)) : "");
        realmSet$url(jsonObject.has(KEY_URL) ? jsonObject.getString(KEY_URL) : "");
        realmSet$source(jsonObject.has(KEY_SOURCE) ? jsonObject.getString(KEY_SOURCE) : "");
        // For ads, any source other than exactly "广告" is replaced by AD_TAG_HEADLINE, while
        // adSource keeps the original text for getSubtitle(). For example, source "X" ends as
        // source AD_TAG_HEADLINE with adSource "X".
        if (realmGet$type().equals(TYPE_AD_NAME) && !realmGet$source().equals("广告"))
            realmSet$source(AD_TAG_HEADLINE);
        if (realmGet$type().equals(TYPE_AD_NAME))
            adSource = jsonObject.has(KEY_SOURCE) ? jsonObject.getString(KEY_SOURCE) : "";
        realmSet$read(false);

        // images
        realmSet$images(new RealmList<AdImage>());
        // Images listed under imgs.result come first, each built as an AdImage from its own JSON
        // object. addImages() then appends URLs from the large, multi and single arrays to the
        // same list.
        if (jsonObject.has(KEY_IMGS)) {
            JSONObject imgs = jsonObject.getJSONObject(KEY_IMGS);
            if (imgs.has(KEY_RESULT)) {
                JSONArray resultImgs = imgs.getJSONArray(KEY_RESULT);
                for (int i = 0; i < resultImgs.length(); i++) {
                    realmGet$images().add(new AdImage(resultImgs.getJSONObject(i)));
                }
            }
        }
        addImages(jsonObject, realmGet$images());

        // type detail info
        switch (typeCode()) {
            // Empty or unknown type names match no case, so no detail object is created.
            case TYPE_NEWS:
                realmSet$newsInfo(new TextInfo(jsonObject));
                break;
            case TYPE_AD:
                realmSet$adInfo(new AdInfo(jsonObject));
                break;
            case TYPE_VIDEO:
                realmSet$videoInfo(new VideoAd(jsonObject));
                break;
        }
    }

    /**
     * With type 0, this fills the common fields like the first constructor but adds no images, no
     * ad handling and no detail object. Any other value leaves every field null, so type must be
     * set before typeCode() or layoutType() is called.
     */
    public NewsItem(JSONObject jsonObject, int type) throws JSONException {
        if (type == 0) {// common feed info
            realmSet$mId(jsonObject.has(KEY_ID) ? jsonObject.getString(KEY_ID) : "");
            realmSet$createdAt(jsonObject.has(KEY_CREATED_AT) ? jsonObject.getLong(KEY_CREATED_AT) : 0);
            realmSet$type(jsonObject.has(KEY_TYPE) ? jsonObject.getString(KEY_TYPE) : "");
            realmSet$mCategory(jsonObject.has(KEY_CATEGORY) ? jsonObject.getString(KEY_CATEGORY) : "");
            realmSet$title(jsonObject.has(KEY_TITLE) ? stripNewlines(jsonObject.getString(KEY_TITLE)) : "");
            realmSet$url(jsonObject.has(KEY_URL) ? jsonObject.getString(KEY_URL) : "");
            realmSet$source(jsonObject.has(KEY_SOURCE) ? jsonObject.getString(KEY_SOURCE) : "");
            realmSet$read(false);
            realmSet$images(new RealmList<AdImage>());
        }
    }

    /**
     * Builds a sponsored ad. For any tag other than AD_TAG_SPONSORED nothing is filled and type
     * stays null.
     */
    public NewsItem(JSONObject jsonObject, String tag) throws JSONException {
        if (tag.equals(AD_TAG_SPONSORED)) {
            realmSet$mId(jsonObject.has(KEY_CREATIVE_ID) ? jsonObject.getString(KEY_CREATIVE_ID) : "");
            // The sponsored JSON gives no creation time, so the current time in seconds is used
            // and the shown age starts at zero.
            realmSet$createdAt(System.currentTimeMillis() / 1000);
            realmSet$type(TYPE_AD_NAME);
            realmSet$mCategory(jsonObject.has(KEY_CATEGORY) ? jsonObject.getString(KEY_CATEGORY) : "");
            realmSet$url(jsonObject.has(KEY_LINK) ? jsonObject.getString(KEY_LINK) : "");
            realmSet$source(AD_TAG_SPONSORED);
            adSource = jsonObject.has(KEY_AD_SOURCE) ? jsonObject.getString(KEY_AD_SOURCE) : "";
            realmSet$read(false);

            // images
            realmSet$images(new RealmList<AdImage>());
            // Title and pictures come from the nested material object. Without it, the title stays
            // null and the image list stays empty.
            if (jsonObject.has(KEY_MATERIAL)) {
                JSONObject material = jsonObject.getJSONObject(KEY_MATERIAL);
                realmSet$title(material.has(KEY_TITLE) ? material.getString(KEY_TITLE) : "");
                // pic1 to pic3 are added in order when present and non-empty. A three-picture ad
                // therefore holds three images, and layoutType() picks LAYOUT_TRIPLE.
                if (material.has(KEY_PIC1) && !material.optString(KEY_PIC1).isEmpty())
                    realmGet$images().add(new AdImage(material.getString(KEY_PIC1), AD_TAG_SPONSORED));
                if (material.has(KEY_PIC2) && !material.optString(KEY_PIC2).isEmpty())
                    realmGet$images().add(new AdImage(material.getString(KEY_PIC2), AD_TAG_SPONSORED));
                if (material.has(KEY_PIC3) && !material.optString(KEY_PIC3).isEmpty())
                    realmGet$images().add(new AdImage(material.getString(KEY_PIC3), AD_TAG_SPONSORED));
                // The single pic is used only when material has no video entry. A pic_scale of 2_1
                // or 16_9 sets wideImage even if pic itself is empty, which makes layoutType()
                // choose LAYOUT_GROUP for fewer than three images.
                if (material.has(KEY_PIC) && !material.has(TYPE_VIDEO_NAME)) {
                    if (material.has(KEY_PIC_SCALE)) {
                        if (material.getString(KEY_PIC_SCALE).equals(SCALE_2_1)
                                || material.getString(KEY_PIC_SCALE).equals(SCALE_16_9)) {
                            wideImage = true;
                        }
                    }
                    if (!material.optString(KEY_PIC).isEmpty())
                        realmGet$images().add(new AdImage(material.getString(KEY_PIC), AD_TAG_SPONSORED));
                }
                // A video entry switches the type to video, so the switch below builds a VideoAd
                // instead of an AdInfo.
                if (material.has(TYPE_VIDEO_NAME))
                    realmSet$type(TYPE_VIDEO_NAME);
            }
        }

        // type detail info
        switch (realmGet$type() != null ? typeCode() : TYPE_NONE) {
            // The null check covers items whose tag did not match, since typeCode() cannot switch
            // on a null type.
            case TYPE_NEWS:
                realmSet$newsInfo(new TextInfo(jsonObject));
                break;
            case TYPE_AD:
                realmSet$adInfo(new AdInfo(jsonObject));
                break;
            case TYPE_VIDEO:
                realmSet$videoInfo(new VideoAd(jsonObject));
                break;
        }
    }

    /**
     * Appends URLs from the large_image, multi_image and single_image arrays to images, tagging
     * each AdImage with "newsList". A key whose value is not an array counts as absent, because
     * optJSONArray then returns null and the length stays 0.
     */
    private void addImages(JSONObject jsonObject, RealmList<AdImage> images) throws JSONException {
        JSONArray largeImgURLs = null;
        int largeImgLen = 0;
        JSONArray multiImgURLs = null;
        int multiImgLen = 0;
        JSONArray singleImgURLs = null;
        int singleImgLen = 0;
        if (jsonObject.has(KEY_LARGE_IMAGE)) {
            largeImgURLs = jsonObject.optJSONArray(KEY_LARGE_IMAGE);
            largeImgLen = largeImgURLs != null ? largeImgURLs.length() : 0;
        }
        if (jsonObject.has(KEY_MULTI_IMAGE)) {
            multiImgURLs = jsonObject.optJSONArray(KEY_MULTI_IMAGE);
            multiImgLen = multiImgURLs != null ? multiImgURLs.length() : 0;
        }
        if (jsonObject.has(KEY_SINGLE_IMAGE)) {
            singleImgURLs = jsonObject.optJSONArray(KEY_SINGLE_IMAGE);
            singleImgLen = singleImgURLs != null ? singleImgURLs.length() : 0;
        }

        boolean hasLargeImg = false;
        boolean hasMultiImg = false;
        boolean hasSingleImg = false;
        // A kind counts as present here only when its array is non-empty and its first entry is a
        // non-empty string.
        if (largeImgLen > 0 && !largeImgURLs.getString(0).isEmpty())
            hasLargeImg = true;
        if (multiImgLen > 0 && !multiImgURLs.getString(0).isEmpty())
            hasMultiImg = true;
        if (singleImgLen > 0 && !singleImgURLs.getString(0).isEmpty())
            hasSingleImg = true;

        JSONArray imgURLs;
        int imgLen;
        // When all three kinds are present, one is chosen at random using a generator seeded with
        // the current time. nextInt(3) + 1 gives 1, 2 or 3, meaning large, multi or single.
        if (hasLargeImg && hasMultiImg && hasSingleImg) {
            // all three kinds present: pick one at random
            Random r = new Random(System.currentTimeMillis());
            int index = r.nextInt(3) + 1;
            switch (index) {
                case 1:
                    // The large kind contributes only its first URL, and it also sets largeImage.
                    if (jsonObject.has(KEY_LARGE_IMAGE) && largeImgLen > 0) {
                        realmSet$largeImage(true);
                        imgURLs = largeImgURLs;
                        String img = imgURLs.getString(0);
                        if (!img.isEmpty())
                            images.add(new AdImage(img, "newsList"));
                    }
                    break;
                case 2:
                    if (jsonObject.has(KEY_MULTI_IMAGE) && multiImgLen > 0) {
                        imgURLs = multiImgURLs;
                        // The multi kind contributes every non-empty URL, so three entries yield
                        // three images.
                        for (int i = 0; i < imgURLs.length(); i++) {
                            String img = imgURLs.getString(i);
                            if (!img.isEmpty())
                                images.add(new AdImage(img, "newsList"));
                        }
                    }
                    break;
                default:
                    if (jsonObject.has(KEY_SINGLE_IMAGE) && singleImgLen > 0 && singleImgURLs != null && singleImgURLs.length() > 0) {
                        imgURLs = singleImgURLs;
                        String img = imgURLs.getString(0);
                        if (!img.isEmpty())
                            images.add(new AdImage(img, "newsList"));
                    }
                    break;
            }
        } else {
            // Otherwise the first kind with a non-empty array wins, checking large, then multi,
            // then single, whether or not its first entry is empty. For example, large_image [""]
            // with multi_image ["a","b"] sets largeImage, adds nothing and never reaches the multi
            // branch.
            if (jsonObject.has(KEY_LARGE_IMAGE) && largeImgLen > 0) {
                realmSet$largeImage(true);
                imgURLs = largeImgURLs;
                String img = imgURLs.getString(0);
                if (!img.isEmpty())
                    images.add(new AdImage(img, "newsList"));
            } else if (jsonObject.has(KEY_MULTI_IMAGE) && multiImgLen > 0) {
                imgURLs = multiImgURLs;
                imgLen = multiImgLen;
                for (int i = 0; i < imgLen; i++) {
                    // optString returns a fallback instead of throwing on an unusual entry, and
                    // empty strings are skipped.
                    String img = imgURLs.optString(i);
                    Logger.log("LeBaseModel multiImg：" + i + "   " + img);
                    if (!img.isEmpty())
                        images.add(new AdImage(img, "newsList"));
                }
            } else if (jsonObject.has(KEY_SINGLE_IMAGE) && singleImgLen > 0) {
                imgURLs = singleImgURLs;
                String img = imgURLs.getString(0);
                Logger.log("LeBaseModel singleImg：" + img);
                if (!img.isEmpty()) {
                    images.add(new AdImage(img, "newsList"));
                }
            }
        }
    }

    /**
     * Starts at LAYOUT_DOUBLE. News with 1 or 2 images gives LAYOUT_GROUP when wideImage or
     * largeImage is set, and LAYOUT_SINGLE otherwise. Three or more images give LAYOUT_TRIPLE, and
     * none keeps LAYOUT_DOUBLE. Ads follow the same rule, except that a null list gives
     * LAYOUT_LARGE. For example, a sponsored ad with pic_scale 2_1 and one pic gives LAYOUT_GROUP.
     */
    public int layoutType() {
        int layoutType = LAYOUT_DOUBLE;
        switch (typeCode()) {
            case TYPE_NEWS:
                if (realmGet$images() != null) {
                    int size = realmGet$images().size();
                    if (size != 0) {
                        layoutType = size < 3 ? (wideImage || realmGet$largeImage()) ?
                                LAYOUT_GROUP : // for wide large image
                                LAYOUT_SINGLE : // single image
                                LAYOUT_TRIPLE; // triple images
                    }
                }
                break;
            case TYPE_AD:
                if (realmGet$images() != null) {
                    int size = realmGet$images().size();
                    if (size != 0) {
                        layoutType = size < 3 ? (wideImage || realmGet$largeImage()) ?
                                LAYOUT_GROUP : // for wide large image
                                LAYOUT_SINGLE : // single image
                                LAYOUT_TRIPLE; // triple images
                    }
                    // This break sits inside the null check, so a non-null list, even an empty
                    // one, keeps LAYOUT_DOUBLE and never reaches LAYOUT_LARGE.
                    break;
                }
                layoutType = LAYOUT_LARGE;
                break;
            case TYPE_VIDEO:
                layoutType = LAYOUT_VIDEO;
                break;
            default:
                layoutType = LAYOUT_NONE;
                break;
        }
        return layoutType;
    }

    /**
     * This maps the type name to a TYPE_* code; unknown names give TYPE_NONE. TYPE_RESERVED is
     * never returned. realmGet$type() must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public int typeCode() {
        int type = TYPE_NONE;
        switch (realmGet$type()) {
            case TYPE_NEWS_NAME:
                type = TYPE_NEWS;
                break;
            case TYPE_AD_NAME:
                type = TYPE_AD;
                break;
            case TYPE_VIDEO_NAME:
                type = TYPE_VIDEO;
                break;
        }
        return type;
    }

    /**
     * Without a source, only the age is shown. With a source, a non-empty adSource is shown in its
     * place, prefixed with "广告 " unless it already starts with "广告"; otherwise the source itself
     * is used. For example, source "X", an empty adSource and an item 2 hours old give "X · 2小时前".
     * Neither source nor adSource may be null.
     */
    public String getSubtitle() {
        return !realmGet$source().isEmpty() ?
                !adSource.isEmpty() ?
                        adSource.startsWith("广告") ? adSource + " · " + formatTimeAgo(realmGet$createdAt()) :
                                "广告 " + adSource + " · " + formatTimeAgo(realmGet$createdAt()) :
                        realmGet$source() + " · " + formatTimeAgo(realmGet$createdAt()) :
                formatTimeAgo(realmGet$createdAt());
    }

    public String getTimeAgo() {
        return formatTimeAgo(realmGet$createdAt());
    }

    /**
     * Returns null when mId is not a decimal int. Integer.valueOf also throws
     * NumberFormatException for null, so a null id gives null too.
     */
    public Integer getNumericId() {
        Integer numericId = null;
        try {
            numericId = Integer.valueOf(realmGet$mId());
        } catch (NumberFormatException ignored) {
        }
        return numericId;
    }

    /**
     * feedTime is seconds since the epoch. Truncating division gives minutes, hours, days, 30-day
     * months and 12-month years, and the largest non-zero unit is shown. Below an hour, 1 to 14
     * minutes are shown exactly, 15 to 29 as "15分钟前" and 30 to 59 as "半小时前". Under a minute, or a
     * future time, gives "刚刚". For example, a diff of 7300 s gives minute 121 and hour 2, so the
     * result is "2小时前".
     */
    private String formatTimeAgo(long feedTime) {
        long now = System.currentTimeMillis();
        long diff = now / 1000 - feedTime;
        int minute = (int) diff / 60;
        int hour = minute / 60;
        int day = hour / 24;
        int month = day / 30;
        int year = month / 12;

        if (year > 0) {
            return String.format(Locale.getDefault(), "%d年前", year);
        } else if (month > 0) {
            return String.format(Locale.getDefault(), "%d个月前", month);
        } else if (day > 0) {
            return String.format(Locale.getDefault(), "%d天前", day);
        } else if (hour > 0) {
            return String.format(Locale.getDefault(), "%d小时前", hour);
        } else if (minute > 0) {
            if (minute < 15) {
                return String.format(Locale.getDefault(), "%d分钟前", minute);
            } else if (minute < 30) {
                return "15分钟前";
            } else if (minute < 60) {
                return "半小时前";
            }
        }
        return "刚刚";
    }

    public void save() {
        Realm realm = LeRealmManager.getInstance().getRealm(NewsListConfig.getConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(NewsItem.this);
            }
        });
        realm.close();
    }

    /**
     * Deletes the stored item whose mId equals id, which need not be this item; no match does
     * nothing. Like save(), it opens and closes its own Realm around one transaction.
     */
    public void deleteById(final String id) {
        Realm realm = LeRealmManager.getInstance().getRealm(NewsListConfig.getConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                NewsItem newsItem = (NewsItem) realm.where(NewsItem.class)
                        .equalTo("mId", id)
                        .findFirst();
                if (newsItem != null) {
                    newsItem.deleteFromRealm();
                }
            }
        });
        realm.close();
    }

    // getter methods

    public TextInfo getNewsInfo() {
        return realmGet$newsInfo();
    }

    public AdInfo getAdInfo() {
        return realmGet$adInfo();
    }

    public VideoAd getVideoInfo() {
        return realmGet$videoInfo();
    }

    public String getNewsId() {
        return realmGet$mId();
    }

    /**
     * Returns the list order set by setRank(), or null when it was never set.
     */
    public Integer getRank() {
        return realmGet$mListOrder();
    }

    public long getCreatedAt() {
        return realmGet$createdAt();
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public String getType() {
        return realmGet$type();
    }

    public String getCategory() {
        return realmGet$mCategory();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public String getSource() {
        return realmGet$source();
    }

    public boolean isRead() {
        return realmGet$read();
    }

    /**
     * Returns a copy of the item's images.
     *
     * @return item images
     */
    public ArrayList<AdImage> getImages() {
        // The list is copied, so changes to the result do not touch realmGet$images(). It must not be null, or
        // the ArrayList constructor throws.
        return new ArrayList<>(realmGet$images());
    }

    // setter methods

    public void setNewsId(String newsId) {
        realmSet$mId(newsId);
    }

    public void setRank(Integer rank) {
        realmSet$mListOrder(rank);
    }

    public void setCreatedAt(long createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public void setCategory(String category) {
        realmSet$mCategory(category);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public void setRead(boolean read) {
        realmSet$read(read);
    }

    /**
     * Reports the largeImage flag set by addImages() or setLargeImage(), not the wideImage field
     * set from pic_scale. layoutType() reads both flags.
     */
    public boolean isWideImage() {
        return realmGet$largeImage();
    }

    public void setLargeImage(boolean largeImage) {
        realmSet$largeImage(largeImage);
    }

    public String getAdSource() {
        return adSource;
    }

    /**
     * getSubtitle() calls isEmpty() on adSource, so passing null here makes it throw whenever
     * source is non-empty.
     */
    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    /**
     * The constructors also read and write through these realmGet$ and realmSet$ methods instead
     * of touching the fields.
     */
    @Override
    public long realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$mCategory() {
        return mCategory;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public boolean realmGet$read() {
        return read;
    }

    /**
     * Returns the list itself, unlike getImages(), which copies it, so changes through this
     * reference alter the item.
     */
    @Override
    public RealmList realmGet$images() {
        return images;
    }

    @Override
    public boolean realmGet$largeImage() {
        return largeImage;
    }

    @Override
    public void realmSet$images(RealmList images) {
        this.images = images;
    }

    @Override
    public void realmSet$adInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void realmSet$newsInfo(TextInfo textInfo) {
        this.newsInfo = textInfo;
    }

    @Override
    public void realmSet$videoInfo(VideoAd videoAd) {
        this.videoInfo = videoAd;
    }

    @Override
    public void realmSet$createdAt(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$mListOrder(Integer rank) {
        this.mListOrder = rank;
    }

    @Override
    public void realmSet$read(boolean read) {
        this.read = read;
    }

    @Override
    public void realmSet$largeImage(boolean largeImage) {
        this.largeImage = largeImage;
    }

    @Override
    public void realmSet$mId(String id) {
        this.mId = id;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$mCategory(String category) {
        this.mCategory = category;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public TextInfo realmGet$newsInfo() {
        return this.newsInfo;
    }

    @Override
    public AdInfo realmGet$adInfo() {
        return this.adInfo;
    }

    @Override
    public VideoAd realmGet$videoInfo() {
        return this.videoInfo;
    }

    @Override
    public Integer realmGet$mListOrder() {
        return this.mListOrder;
    }

    @Override
    public String realmGet$mId() {
        return this.mId;
    }
}
