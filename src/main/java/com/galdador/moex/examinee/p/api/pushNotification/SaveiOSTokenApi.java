/*
 * Registers the device's push token with the server and reports the outcome through the API
 * callback. execute first checks that an FCM token is stored and stops with an error if not. It
 * then enqueues an asynchronous call built from the session server URL. The response is judged by
 * the body's success flag, while transport errors and non-2xx statuses are split between the
 * callback's failure and error handlers.
 */
package com.galdador.moex.examinee.p.api.pushNotification;

import android.content.Context;

import network.PhoneServiceCodeHelper;

import com.galdador.moex.examinee.core.RequestModel.BaseRequestModel;
import com.galdador.moex.examinee.core.RequestModel.BaseResponseGson;
import com.galdador.moex.examinee.core.RequestModel.RequestModelContainer;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.core.util.SharedPrefUtils;
import com.galdador.moex.examinee.core.util.ClassTag;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaveiOSTokenApi extends BaseApi {
    protected RequestModelContainer requestContainer;
    private ClassTag logger = ClassTag.of(getClass());

    public SaveiOSTokenApi(Context context, RequestModel requestModel) {
        super(context);
        this.requestContainer = new RequestModelContainer(requestModel);
    }

    @Override
    public void execute() {
        // Without a stored FCM token no request is sent: both error handlers get the same message,
        // and execute returns.
        if (SharedPrefUtils.getFcmToken() == null) {
            callback.handleErrorWithTag("DSTE", "無法取得FCMCode");
            callback.handleError("無法取得FCMCode");
            return;
        }

        // Read before enqueueing and declared final, so the anonymous callback can compare it with
        // the id the server returns.
        final String deviceId = PhoneServiceCodeHelper.getDeviceId(context);

        PhoneServiceCodeHelper.createService(SessionConfig.getInstance().getServerUrl(), context).saveiOSToken(requestContainer).enqueue(new Callback() {
            @Override public void onFailure(Call call, Throwable t) {
                // A socket timeout goes to handleFailure, and every other transport error goes to
                // handleError.
                if (t instanceof java.net.SocketTimeoutException) {
                    callback.handleFailure(t.getMessage());
                } else {
                    callback.handleError(t.getMessage());
                }
            }

            @Override public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        // Both branches of the id comparison fire the same event with a null
                        // payload, so the caller learns only that the save succeeded.
                        if (((ResponseGson)response.body()).getSuccess()) {
                            if (!((ResponseGson)response.body()).getId().equals(deviceId)) {
                                callback.onApiEvent(ApiNames.SaveiOSTokenApi, null);
                            } else {
                                callback.onApiEvent(ApiNames.SaveiOSTokenApi, null);
                            }
                        } else {
                            callback.handleErrorWithTag("DSTE", ((ResponseGson)response.body()).getMessage());
                            callback.handleError(((ResponseGson)response.body()).getMessage());
                        }
                    } catch (Exception e) {
                        callback.handleError(e.getMessage());
                    }
                } else {
                    try {
                        // For a non-2xx status only the tagged handler gets the error body; the
                        // plain handler is used only when reading that body throws.
                        callback.handleErrorWithTag("DSTE", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.handleError(null);
                    }
                }
            }
        });
    }

    public static class ResponseGson extends BaseResponseGson {
    }

    public static class RequestModel extends BaseRequestModel {
        /**
         * Type is fixed to "default" for every request, so only the external id and token vary.
         */
        final String ExternalId;
        final String Token;
        final String Type = "default";

        /**
         * The argument order is version, external id, token. UserInfoesApi calls it with version
         * 0, the value from ConfigUtils.getFirstConfig and the stored FCM token.
         */
        public RequestModel(Integer version, String externalId, String token){
            super(version);
            this.Token = token;
            this.ExternalId = externalId;
        }
    }
}
