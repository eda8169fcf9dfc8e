/*
 * Reacts to a refreshed Firebase instance token by comparing it with the stored token and, only
 * when they differ, storing it and sending it with device details through AnalyticsTracker.
 */
package com.galdador.moex.examinee.core;

import com.galdador.moex.examinee.core.util.SharedPrefUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import network.PhoneServiceCodeHelper;
import loaders.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    void sendRegistrationToServer(String token) {
        String deviceToken = SharedPrefUtils.getFcmToken();
        // Example: with nothing stored, any token is saved and sent; with a stored token, a null
        // new token also counts as a change, while an equal one sends nothing.
        if (deviceToken == null || !deviceToken.equals(token)) {
            SharedPrefUtils.setFcmToken(token);
            saveToken(token);
        }
    }

    private void saveToken(final String deviceToken) {
        Map<String, String> statusParams = new HashMap<>();
        statusParams.put("devicetoken", deviceToken);
        statusParams.put("ostype", "android");
        // A null phone service code is sent as an empty string.
        String phoneServiceCode = PhoneServiceCodeHelper.getPhoneServiceCode(this) != null? PhoneServiceCodeHelper.getPhoneServiceCode(this) : "";
        statusParams.put("phoneServiceCode",phoneServiceCode);
        statusParams.put("username", "");
        statusParams.put("token", "");
        new AnalyticsTracker().send(statusParams);
    }
}
