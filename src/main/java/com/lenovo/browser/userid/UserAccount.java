package com.lenovo.browser.userid;

/**
 * The signed-in user as the note server's login answer describes it. The auth token goes with
 * every bookmark download and upload.
 */
public class UserAccount {
    private final String mUserName;
    private final String mLenovoId;
    private final String mOpenAuthName;
    private final String mRootCategoryId;
    private final String mUid;
    private final String mAuthToken;

    public UserAccount(String userName, String lenovoId, String openAuthName, String rootCategoryId,
                       String uid, String authToken) {
        mUserName = userName;
        mLenovoId = lenovoId;
        mOpenAuthName = openAuthName;
        mRootCategoryId = rootCategoryId;
        mUid = uid;
        mAuthToken = authToken;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    /**
     * Written to the log on login; the token is left out.
     */
    @Override
    public String toString() {
        return "UserAccount{userName=" + mUserName + ", lenovoId=" + mLenovoId + ", openAuthName="
                + mOpenAuthName + ", rootCategoryId=" + mRootCategoryId + ", uid=" + mUid + "}";
    }
}
