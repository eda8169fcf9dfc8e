package com.galdador.moex.examinee.core;

import java.util.Map;

/**
 * Process-wide singleton, created on the first getInstance call. Every field stays null until set.
 */
public class SessionConfig {

    private static SessionConfig instance;

    private String userId;
    private String token;
    private String serverUrl;
    /**
     * Stored as given, with no copy, so later changes by the caller show through.
     */
    private Map settings;

    public static synchronized SessionConfig getInstance() {
        if (instance == null) {
            instance = new SessionConfig();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
    public String getUserId() {
        return userId;
    }
    public String getServerUrl() {
        return serverUrl;
    }
    public Map getSettings() {
        return settings;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
    public void setSettings(Map settings) {
        this.settings = settings;
    }
}
