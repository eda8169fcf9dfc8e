/*
 * Sends the user's reminder settings to the server, or only queries them, and stores the server's
 * answer in shared preferences. Before the call, a non-query request marks the local settings as
 * not yet updated on the server. A success response copies the reminder days and hour back and
 * marks both server and client as updated. The first unsuccessful body triggers a push token
 * re-registration through SaveiOSTokenApi instead of an error report, and a static flag makes
 * later failures report normally.
 */
package com.galdador.moex.examinee.p.api.pushNotification;

import android.content.Context;

import network.PhoneServiceCodeHelper;

import com.galdador.moex.examinee.core.Application;
import com.galdador.moex.examinee.core.RequestModel.BaseRequestModel;
import com.galdador.moex.examinee.core.RequestModel.BaseResponseGson;
import com.galdador.moex.examinee.core.RequestModel.RequestModelContainer;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.core.util.SharedPrefUtils;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.ConfigUtils;

import java.io.IOException;

import lombok.Getter;
import lombok.Setter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoesApi extends BaseApi {
    protected RequestModelContainer requestContainer;
    private ClassTag logger = ClassTag.of(getClass());

    /**
     * Static, so every instance in the process shares it. This class only ever sets it to true,
     * after which unsuccessful bodies go straight to the error handlers.
     */
    static boolean tokenRetried;

    public UserInfoesApi(Context context, RequestModelLocal requestModelLocal) {
        super(context);
        this.requestContainer = new RequestModelContainer(requestModelLocal);
    }

    @Override
    public void execute() {
        // The cast holds because the constructor always stores a RequestModelLocal in the
        // container. serverUpdated is cleared first, so a failed or unanswered save leaves the
        // flag false.
        if (!((RequestModelLocal) requestContainer.getRequestModel()).queryOnly) {
            SharedPrefUtils.Settings settings = SharedPrefUtils.getSettings();
            settings.setServerUpdated(false);
            SharedPrefUtils.setSettings(settings);
        }

        PhoneServiceCodeHelper.createService(SessionConfig.getInstance().getServerUrl(), context).userInfoes(requestContainer).enqueue(new Callback() {
            @Override public void onFailure(Call call, Throwable t) {
                if (t instanceof java.net.SocketTimeoutException) {
                    callback.handleFailure(t.getMessage());
                } else {
                    callback.handleError(t.getMessage());
                }
            }

            @Override public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        if (((ResponseGson) response.body()).getSuccess()) {
                            // Settings are read again when the response arrives rather than reused
                            // from execute.
                            SharedPrefUtils.Settings settings = SharedPrefUtils.getSettings();
                            // Only the reminder days and hour are taken from the returned
                            // settings. A null userInfoes leaves them unchanged, but the settings
                            // are still marked updated.
                            if (((ResponseGson)response.body()).getUserInfoes() != null) {
                                settings.setReminderAlertDaysBefore(((ResponseGson)response.body()).getUserInfoes().getReminderAlertDaysBefore());
                                settings.setReminderAlertHour(((ResponseGson)response.body()).getUserInfoes().getReminderAlertHour());
                            }

                            settings.setServerUpdated(true);
                            settings.setClientUpdated(true);

                            SharedPrefUtils.setSettings(settings);
                            callback.onApiEvent(ApiNames.UserInfoesApi, null);
                        } else if (tokenRetried) {
                            callback.handleErrorWithTag("DSTE", ((ResponseGson)response.body()).getMessage());
                            callback.handleError(((ResponseGson)response.body()).getMessage());
                        } else {
                            // First failure: register the push token again instead of reporting an error
                            if (Application.appRef.get().isNetworkAvailable()) {
                                new SaveiOSTokenApi(context, new SaveiOSTokenApi.RequestModel(0, ConfigUtils.getFirstConfig(context), SharedPrefUtils.getFcmToken())).execute();
                            }
                            tokenRetried = true;
                        }
                    } catch (Exception e) {
                        callback.handleError(e.getMessage());
                    }
                } else {
                    try {
                        callback.handleErrorWithTag("DSTE", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.handleError(null);
                    }
                }
            }
        });
    }

    public static class RequestModelLocal extends BaseRequestModel {

        /**
         * Field initialisers read the reminder preferences when the model is built, so the request
         * carries the values saved at that moment, e.g. 3 days and hour 9 if those are stored.
         */
        int reminderAlertDaysBefore = SharedPrefUtils.getReminderDaysBefore();
        int reminderAlertHour = SharedPrefUtils.getReminderHour();
        /**
         * Defaults to false, so the one-argument constructor always makes a saving request that
         * clears serverUpdated in execute.
         */
        boolean queryOnly = false;

        public RequestModelLocal(Integer version) {
            super(version);
        }

        public RequestModelLocal(Integer version, boolean queryOnly) {
            super(version);
            this.queryOnly = queryOnly;
        }
    }

    @Getter @Setter
    public static class ResponseGson extends BaseResponseGson {
        /**
         * Deserialised as the same Settings type that is kept in preferences, though only its
         * reminder fields are read on success.
         */
        SharedPrefUtils.Settings userInfoes;

    }
}
