/*
 * Fetches a page of push message history from the server and passes the parsed body to the API
 * callback. The constructor wraps a paging request model in a container, and execute enqueues an
 * asynchronous Retrofit call, so the result arrives later on one of the two callback methods.
 * Timeouts, other transport errors, non-2xx statuses and bodies whose code is not "200" each go to
 * a different callback handler.
 */
package com.galdador.moex.examinee.p.api.pushNotification;

import android.content.Context;

import network.PhoneServiceCodeHelper;

import com.galdador.moex.examinee.core.BaseListBean;
import com.galdador.moex.examinee.core.RequestModel.BaseResponseGson;
import com.galdador.moex.examinee.core.RequestModel.ListRequestModel;
import com.galdador.moex.examinee.core.RequestModel.RequestModelContainer;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.p.api.ApiDispatcher;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.core.util.ClassTag;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetPushMessagesHistoryApi extends BaseApi {
    protected RequestModelContainer requestContainer;
    private ClassTag logger = ClassTag.of(getClass());

    public GetPushMessagesHistoryApi(Context context, RequestModel requestModel ,ApiDispatcher dispatcher) {
        super(context, dispatcher);
        this.requestContainer = new RequestModelContainer(requestModel);
    }

    @Override
    public void execute() {
        // The service is built on each call from the current session server URL, so a changed URL
        // takes effect on the next execute.
        PhoneServiceCodeHelper.createService(SessionConfig.getInstance().getServerUrl(), context).getPushMessagesHistory(requestContainer).enqueue(new Callback() {
            @Override public void onFailure(Call call, Throwable t) {
                // Only a socket timeout goes to handleFailure; any other throwable, such as a
                // refused connection, goes to handleError.
                if (t instanceof java.net.SocketTimeoutException) {
                    callback.handleFailure(t.getMessage());
                } else {
                    callback.handleError(t.getMessage());
                }
            }


            @Override public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        // Success means the body's string code is "200", not just the HTTP status.
                        // A null body or code throws, and the catch below reports it.
                        if (((ResponseGson) response.body()).getCode().equals("200")) {
                            callback.onApiEvent(ApiNames.GetPushMessagesHistoryApi, response.body());
                        } else {
                            // On a non-"200" code, the server message goes to both the tagged
                            // handler and the plain error handler.
                            callback.handleErrorWithTag("DSTE", ((ResponseGson) response.body()).getMessage());
                            callback.handleError(((ResponseGson) response.body()).getMessage());
                        }
                    } catch (Exception e) {
                        callback.handleError(e.getMessage());
                    }
                } else {
                    try {
                        // A non-2xx status sends the raw error body only to the tagged handler;
                        // handleError(null) is called only when that body can't be read.
                        callback.handleErrorWithTag("DSTE", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.handleError(null);
                    }
                }
            }
        });

    }

    @Getter @Setter
    public static class RequestModel extends ListRequestModel {
        private String token;
        private String username;

        /**
         * The three paging values go to the list base model, and username and token travel beside
         * them in the same request.
         */
        public RequestModel(Integer orderBy, Integer startCount, Integer requestCount, String username, String token) {
            super(orderBy, startCount, requestCount);
            this.token = token;
            this.username = username;
        }
    }

    public static class ResponseGson extends BaseResponseGson {
        Integer totlalItems;
        List<DetailBean> items;

        /**
         * Exposes the item list through the base type's generic accessor, so list code can read it
         * without knowing this response class.
         */
        @Override
        public List<DetailBean> getMainItems() {
            return this.items;
        }

    }

    public static class ListBean extends BaseListBean<DetailBean>{
    }

    @Getter @Setter
    public static class DetailBean implements Serializable {
        private String title;
        private String type;
        private String deviceId;
        private String sendTime;
        private String messageText;
        private String msgType;
        private String app;
        private String updateUser;
        private String params;
        private String targetFrame;
    }
}
