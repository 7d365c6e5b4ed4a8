/*
 * Holds a signed-in user's account and profile values as strings plus an integer credit count. The
 * getters for phone, email, city, birthday and address return the placeholder text when the stored
 * value is null or empty. The other getters return values exactly as stored, and gender, job,
 * education and hobby start as UNSET. toString produces a JSON-shaped summary of type, nick name,
 * avatar, token and credits, and setField changes one editable profile field chosen by its key.
 */
package com.lenovo.browser.login;

import android.text.TextUtils;

public class UserInfo2 {
    /**
     * These four start null, unlike the string fields initialized to "". Their getters treat null
     * and empty alike.
     */
    private String phone;
    private String city;
    private String address;
    private String birthday;
    private String uid = "";
    private String loginName = "";

    private String region = "";
    private String type = "";

    private String nickName = "";

    private String email = "";

    private String token = "";

    private String avatar = "";
    private int credits;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getType() {
        return type;
    }

    public String getRegion() {
        return region;
    }

    public String getToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCredits() {
        return credits;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        // Returns the same placeholder literal as UNSET when no email is stored.
        return TextUtils.isEmpty(email) ? "未填写" : email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return TextUtils.isEmpty(phone) ? "未填写" : phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return TextUtils.isEmpty(city) ? "未填写" : city;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return TextUtils.isEmpty(birthday) ? "未填写" : birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return TextUtils.isEmpty(address) ? "未填写" : address;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation. Credits are written as a quoted string, so 5 credits
        // gives "credits":"5".
        return "{" +
                "\"type\":\"" + type + "\"" +
                ",\"nick_name\":\"" + nickName + "\"" +
                ",\"avatar\":\"" + avatar + "\"" +
                ",\"token\":\"" + token + "\"" +
                ",\"credits\":\"" + credits + "\"" +
                '}';
    }


    /**
     * What an unset profile field holds; the account screen preselects its first option then.
     */
    public static final String UNSET = "未填写";

    /**
     * These start at UNSET, and their getters have no empty-value fallback: once set to "", they
     * return "".
     */
    private String gender = UNSET;
    private String job = UNSET;
    private String education = UNSET;
    private String hobby = UNSET;

    /**
     * The credential that the login sends: for a phone login ("0") the verification code, kept
     * as region; for the other types the token, kept as login name.
     */
    public String getCode() {
        return "0".equals(type) ? region : loginName;
    }

    /**
     * getLogo and getAvatarUrl both return the avatar value.
     */
    public String getLogo() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    /**
     * Sets the profile field that the account screen edits under this key.
     */
    public void setField(String key, String value) {
        // Keys are matched case-sensitively. An unknown or null key changes nothing. A birthday
        // set here still gets getBirthday's placeholder when empty.
        if ("nickname".equals(key)) {
            nickName = value;
        } else if ("gender".equals(key)) {
            gender = value;
        } else if ("job".equals(key)) {
            job = value;
        } else if ("education".equals(key)) {
            education = value;
        } else if ("birthday".equals(key)) {
            birthday = value;
        } else if ("hobby".equals(key)) {
            hobby = value;
        }
    }
}
