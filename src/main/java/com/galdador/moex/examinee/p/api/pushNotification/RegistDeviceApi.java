/*
 * Registers this device with the server for a member, posting the member id and an external id
 * without any progress UI. execute() enqueues the call and reports each outcome only to the
 * inherited listener; no completion callback is invoked. On transport failure, the listener gets
 * the exception message with the full stack trace appended.
 */
package com.galdador.moex.examinee.p.api.pushNotification;

import android.content.Context;

import network.ApiServiceFactory;

import com.galdador.moex.examinee.p.AppInstance;
import com.galdador.moex.examinee.p.RequestModel.BaseRequestModel;
import com.galdador.moex.examinee.p.RequestModel.BaseResponseGson;
import com.galdador.moex.examinee.p.RequestModel.RequestModelContainer;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.p.util.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * API - 註冊裝置
 */
public class RegistDeviceApi extends BaseApi {

    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * A raw container type is used here, so the field accepts any request model.
     */
    protected RequestModelContainer requestContainer;

    public RegistDeviceApi(Context context, ReqRegistDevice requestModel) {
        super(context);
        this.requestContainer = new RequestModelContainer<ReqRegistDevice>(requestModel);
    }

    /**
     * The external id is final and set once in the constructor, alongside the member id held by
     * the base model.
     */
    public static class ReqRegistDevice extends BaseRequestModel {
        final String ExternalId;

        public ReqRegistDevice(Integer memberId, String externalId) {
            super(memberId);
            this.ExternalId = externalId;
        }
    }

    public static class ResponseGson extends BaseResponseGson {

    }

    @Override
    public void execute() {
        // The local device id is read before enqueueing, so the callback can compare it with the
        // id the server returns.
        final String deviceId = ApiServiceFactory.getDeviceId(context);
        Call<ResponseGson> call = ApiServiceFactory.createService(AppInstance.getInstance().getConfig(), context).registDevice(requestContainer);

        call.enqueue(new Callback<ResponseGson>() {
            @Override
            public void onFailure(Call<ResponseGson> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {
                    // Because of string concatenation, a null message shows up as "null" in front
                    // of the stack trace text.
                    listener.onTimeout(t.getMessage() + android.util.Log.getStackTraceString(t));
                } else {
                    listener.onError(t.getMessage() + android.util.Log.getStackTraceString(t));
                }

            }

            @Override
            public void onResponse(Call<ResponseGson> call, Response<ResponseGson> response) {
                if (response.isSuccessful()) {
                    try {
                        if (response.body().getSuccess()) {
                            // If getId() returns null, equals throws, and the catch below turns
                            // that into onError; either result of the comparison sends a null
                            // message to showMessage.
                            if (!response.body().getId().equals(deviceId)) {
                                listener.showMessage(ApiNames.RegistDeviceApi, null);
                            } else {
                                listener.showMessage(ApiNames.RegistDeviceApi, null);
                            }
                        } else {
                            // A failure declared by the server is reported both as a tagged server
                            // error and as a generic error.
                            listener.onServerError("DSTE", response.body().getMessage());
                            listener.onError(response.body().getMessage());

                        }
                    } catch (Exception ex) {
                        listener.onError(ex.getMessage());
                    }
                } else {
                    try {
                        // For non-2xx responses, the raw error body is forwarded; if reading it
                        // throws IOException, onError gets null instead.
                        listener.onServerError("DSTE", response.errorBody().string());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        listener.onError(null);
                    }

                }
            }
        });
    }

}
