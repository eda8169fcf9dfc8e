/*
 * Sends the exam photo replace request asynchronously and maps the server's string code onto the
 * dispatcher's callbacks. It then runs the optional task once the request has completed or failed.
 * The form fields and query parameters given to the constructor are passed unchanged to the
 * service call.
 */
package com.galdador.moex.examinee.p.api.exam;

import android.content.Context;

import network.PhoneServiceCodeHelper;

import com.galdador.moex.examinee.core.Gson.BaseGson;
import com.galdador.moex.examinee.core.Gson.ExamGson;
import com.galdador.moex.examinee.p.api.ApiDispatcher;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.core.util.ClassTag;

import java.net.SocketTimeoutException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamPhotoReplaceApi extends BaseApi {

    /**
     * Raw maps go straight to Retrofit as field and query maps, so entries must be strings.
     */
    private Map fieldParams;
    private Map queryParams;
    private ClassTag logger = ClassTag.of(this.getClass());

    public ExamPhotoReplaceApi(Context context, Map fieldParams,Map queryParams, ApiDispatcher callback, ApiTask task) {
        super(context, callback, task);
        this.fieldParams = fieldParams;
        this.queryParams = queryParams;
    }

    @Override
    public void execute() {
        PhoneServiceCodeHelper.getService().examReplacePhoto(fieldParams,queryParams).enqueue(new Callback< ResponseGson >() {

            @Override
            public void onResponse(
                    Call< ResponseGson > call,
                    Response< ResponseGson > response
            ) {
                if (response.isSuccessful()) {
                    try {
                        // A null body or a null code throws here. The exception is caught below
                        // and reported as handleError(null).
                        switch (response.body().getCode()) {
                            // "-1" is answered with the login status code
                            case "-1":
                                callback.switchView("DTE", response.body().getLogin_status_code().getStatus());
                                break;

                            case "200":
                                callback.onApiEvent(ApiNames.ExamPhotoReplaceApi, response.body().getStatus());
                                // finished is set only on this branch, so after run the task can
                                // tell a "200" response apart from every other outcome.
                                if (task != null) task.setFinished(true);
                                break;

                            default:
                                callback.handleError(response.body().getStatus());
                                break;
                        }
                    } catch (Exception e) {
                        callback.handleError(null);
                    }
                } else {
                    callback.handleError(null);
                }

                // Runs after each HTTP response, successful or not, and after callbacks have been
                // notified.
                if (task != null) task.run();
            }

            @Override
            public void onFailure(Call< ResponseGson > call, Throwable e) {
                // Timeouts go to handleFailure and every other transport error goes to
                // handleError, both with a null message.
                if (e instanceof SocketTimeoutException) {
                    callback.handleFailure(null);
                } else {
                    callback.handleError(null);
                }

                if (task != null) task.run();
            }
        });
    }

    /**
     * Extends the shared response model with the login status block that the "-1" branch reads.
     * Gson fills it by field name.
     */
    public static class ResponseGson extends BaseGson {
        private ExamGson.LoginStatusCodeBean login_status_code;

        public ExamGson.LoginStatusCodeBean getLogin_status_code() {
            return login_status_code;
        }

        public void setLogin_status_code(ExamGson.LoginStatusCodeBean login_status_code) {
            this.login_status_code = login_status_code;
        }
    }

}
