package sso;

import android.content.Context;

import com.galdador.moex.examinee.core.Gson.SsoIssueGson;
import com.galdador.moex.examinee.p.api.BaseApi;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Asks the server for a single sign-on token. On "200" the answer is kept in response and the
 * task is marked finished; the task runs after every outcome.
 */
public class SsoApi extends BaseApi {
    public SsoIssueGson response;
    private final Map<String, String> params;

    public SsoApi(Context context, Map<String, String> params, ApiTask task) {
        super(context, task);
        this.params = params;
    }

    @Override
    public void execute() {
        PhoneServiceCodeHelper.getService().SsoIssue(params).enqueue(new ApiCallback<SsoIssueGson>() {
            @Override
            protected void onAnswer(SsoIssueGson body) {
                if ("200".equals(body.getCode())) {
                    response = body;
                    task.setFinished(true);
                    callback.onApiEvent(ApiNames.SsoIssueApi, body);
                } else if ("-1".equals(body.getCode())) {
                    callback.switchView("DTE", body.getStatus());
                } else {
                    callback.handleError(body.getStatus());
                }
                task.run();
            }

            @Override
            protected void onHttpError(String code) {
                callback.handleError(code);
                task.run();
            }

            @Override
            protected void onTimeout(String message) {
                callback.handleFailure(message);
                task.run();
            }

            @Override
            protected void onConnectionError(String message) {
                callback.handleError(message);
                task.run();
            }
        });
    }
}
