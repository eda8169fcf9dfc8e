/*
 * Adds or removes a member's exam reminder subscription through an asynchronous Retrofit call,
 * showing a progress dialog while the call runs. The request model is wrapped in a container when
 * the object is built, and execute() posts it. Each outcome is reported to the listener inherited
 * from BaseApi as a message, server error, generic error or timeout. The optional completion
 * callback then gets onComplete(true) only when the server's success flag is set, and run() after
 * every outcome.
 */
package com.galdador.moex.examinee.p.api.pushNotification;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import network.ApiServiceFactory;

import com.galdador.moex.examinee.p.R;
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
 * 新增或刪除訂閱考試提醒
 */
public class MemberExamReminderApi extends BaseApi {

    private Logger logger = Logger.getLogger(this.getClass());

    protected RequestModelContainer<RequestModelLocal> requestContainer;

    /**
     * The completion listener is stored in the inherited callback field, so it must be passed here
     * before execute() is called; null is allowed and simply skips the completion calls.
     */
    public MemberExamReminderApi(Context context, RequestModelLocal requestModelLocal,CompletionListener completionListener) {
        super(context);
        this.callback = completionListener;
        this.requestContainer = new RequestModelContainer<>(requestModelLocal);
    }

    /**
     * The deleted flag marks the request as a removal; the three-argument constructor leaves it
     * false, meaning subscribe.
     */
    public static class RequestModelLocal extends BaseRequestModel {
        String examYear;
        String examCode;
        boolean deleted;

        public RequestModelLocal(Integer memberId, String examYear, String examCode) {
            super(memberId);
            this.examYear = examYear;
            this.examCode = examCode;
            this.deleted = false;
        }

        public RequestModelLocal(Integer memberId, String examYear, String examCode,boolean deleted) {
            super(memberId);
            this.examYear = examYear;
            this.examCode = examCode;
            this.deleted = deleted;
        }

    }

    public static class ResponseGson extends BaseResponseGson {

    }

    @Override
    public void execute() {
        // The dialog is shown before the call is enqueued, so both callbacks dismiss it first; it
        // is final so the anonymous callback can reach it.
        final ProgressDialog dialog = ProgressDialog.show(context, "", context.getString(R.string.crop_working));
        // A service is built for each call from the app-wide config and this context.
        Call<ResponseGson> call = ApiServiceFactory.createService(AppInstance.getInstance().getConfig(), context).memberExamReminder(this.requestContainer);

        call.enqueue(new Callback<ResponseGson>() {
            @Override
            public void onFailure(Call<ResponseGson> call, Throwable t) {
                dialog.dismiss();
                // Timeouts go to a separate listener method so they can be handled apart from
                // other transport failures; the message may be null.
                if (t instanceof SocketTimeoutException) {
                    listener.onTimeout(t.getMessage());
                } else {
                    listener.onError(t.getMessage());
                }

                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onResponse(Call<ResponseGson> call, Response<ResponseGson> response) {
                dialog.dismiss();
                // isSuccessful covers HTTP 2xx only, while the body's success flag carries the
                // server's own result.
                if (response.isSuccessful()) {
                    // Any exception here, such as a null body, is caught and passed on as onError
                    // with its message.
                    try {
                        if (response.body().getSuccess()) {
                            listener.showMessage(ApiNames.MemberExamReminderApi,"設定" + context.getString(R.string.crop_complete));


                            if (callback != null) {
                                callback.onComplete(true);
                            }

                        } else {
                            // A failure declared by the server is reported twice, first as a
                            // tagged server error and then as a generic error.
                            listener.onServerError("DSTE", response.body().getMessage());
                            listener.onError(response.body().getMessage());

                        }
                    } catch (Exception ex) {
                        listener.onError(ex.getMessage());
                    }
                } else {
                    try {
                        // Reading the error body can throw IOException, in which case onError
                        // receives null.
                        listener.onServerError("DSTE", response.errorBody().string());
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        listener.onError(null);
                    }

                }

                // This runs after every response path, including after onComplete(true) on
                // success.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }


    /**
     * Also shows the message as a short toast via toString(), so any type works; a null message
     * skips the toast.
     */
    @Override
    public <T> void showMessage(ApiNames apiName, T message) {
        super.showMessage(apiName, message);
        if (message != null) {
            Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
