/*
 * Stand-in for the Twitter sign-in SDK: the active session. Nobody is signed in until a test or
 * the example sets a session.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {

    private static TwitterSession active;

    private final String userId;
    private final String userName;
    private final String authToken;

    public TwitterSession(String userId, String userName, String authToken) {
        this.userId = userId;
        this.userName = userName;
        this.authToken = authToken;
    }

    public static TwitterSession getActiveSession() {
        return active;
    }

    public static void setActiveSession(TwitterSession session) {
        active = session;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthToken() {
        return authToken;
    }
}
