/*
 * Holds one navigation banner ad and decides whether it shows, by combining a persisted show flag
 * with the ad's status code.
 */
package unnamed;

import com.lenovo.browser.core.DataType;

public class NavAdInfo {
    /**
     * Only these four status codes are accepted; setStatus maps any other value to STATUS_NONE.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_ONE = 1;
    private static final int STATUS_TWO = 2;
    private static final int STATUS_FOUR = 4;

    private int version;
    private String imageUrl;
    private String linkUrl;
    private int status;
    /**
     * Persisted across runs under its key, with a default of true.
     */
    private BooleanSetting needDisplaySetting = new BooleanSetting(DataType.BOOLEAN, "ad_banner_need_to_display", true);
    private boolean bDisplayed = false;

    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
        // unknown status codes fall back to none
        if (this.status != STATUS_NONE && this.status != STATUS_ONE
                && this.status != STATUS_TWO && this.status != STATUS_FOUR) {
            this.status = STATUS_NONE;
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int mVersion) {
        this.version = mVersion;
    }

    public boolean isBannerNeedToDisplay() {
        return needDisplaySetting.getBoolean();
    }

    public boolean isDisplayed() {
        return bDisplayed;
    }

    /**
     * Only a version newer than oldVersion resets the persisted flag, to true for any status
     * except STATUS_NONE; an equal or older version leaves the stored value alone. E.g. old 3, new
     * 5 and status 2 store true.
     */
    public void updateDisplayState(int oldVersion) {
        if (oldVersion < version) {
            boolean needDisplay = status != STATUS_NONE;
            needDisplaySetting.setValue(needDisplay);
        }
    }

    public void showBanner() {
        // With status ONE the stored flag is set false even on show.
        needDisplaySetting.setValue(status != STATUS_ONE);
        refreshDisplayFlag();
    }

    public void hideBanner() {
        needDisplaySetting.setValue(false);
        refreshDisplayFlag();
    }

    public void refreshDisplayFlag() {
        // Displayed only when the flag is set and the status is STATUS_FOUR; with status 2 the
        // flag may be true while this stays false.
        bDisplayed = needDisplaySetting.getBoolean() && (status == STATUS_FOUR);
    }
}
