/*
 * A process-wide holder for the API base URL, token, server URL and photo cache map, each null
 * until its setter runs. getInstance creates the single instance on first use under the class
 * lock. Only getInstance is synchronized.
 */
package com.galdador.moex.examinee.core;

import java.util.Map;

public class SessionConfig {

    private static SessionConfig instance;

    private String apiBaseUrl;
    private String token;
    private String serverUrl;
    private Map photoCache;

    public static synchronized SessionConfig getInstance() {
        if (instance == null) {
            instance = new SessionConfig();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
    public String getApiBaseUrl() {
        return apiBaseUrl;
    }
    public String getServerUrl() {
        return serverUrl;
    }
    public Map getPhotoCache() {
        return photoCache;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public void setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
    }
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
    public void setPhotoCache(Map photoCache) {
        this.photoCache = photoCache;
    }
}
