/*
 * Stand-in for the QuickBlox SDK's QBSettings. The SDK (a sign-in and calling backend) is served by no
 * registry here; this keeps the application's credentials and does nothing more.
 */
package com.quickblox.core;

public class QBSettings {

    private static final QBSettings instance = new QBSettings();
    private String applicationId;
    private String authorizationKey;
    private String authorizationSecret;

    public static QBSettings getInstance() {
        return instance;
    }

    public void fastConfigInit(String applicationId, String authorizationKey, String authorizationSecret) {
        this.applicationId = applicationId;
        this.authorizationKey = authorizationKey;
        this.authorizationSecret = authorizationSecret;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getAuthorizationKey() {
        return authorizationKey;
    }

    public String getAuthorizationSecret() {
        return authorizationSecret;
    }
}
