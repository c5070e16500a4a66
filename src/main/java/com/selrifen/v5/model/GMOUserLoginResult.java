/*
 * Carries the logged-in user's name, id, email, both tokens, login type and the app's package
 * name. It is a plain mutable holder with no checks, so any field left unset stays null.
 * Util.createLoginResult sets all seven fields, using empty strings for preference values that are
 * missing.
 */
package com.selrifen.v5.model;

public class GMOUserLoginResult {
    private String userName;
    private String userId;
    private String email;
    private String verifyToken;
    private String accessToken;
    private String loginType;
    private String packageName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
