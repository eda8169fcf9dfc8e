package sso;

import android.content.Context;

import com.galdador.moex.examinee.core.Gson.SsoIssueGson;
import com.galdador.moex.examinee.p.api.BaseApi;

import java.util.Map;

import network.DispatchCallback;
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
        PhoneServiceCodeHelper.getService().ssoIssue(params).enqueue(new DispatchCallback<SsoIssueGson>(callback, task) {
            @Override
            protected void onBody(SsoIssueGson body) {
                if ("200".equals(body.getCode())) {
                    response = body;
                    task.setFinished(true);
                    callback.onApiEvent(ApiNames.SsoIssueApi, body);
                } else if ("-1".equals(body.getCode())) {
                    callback.switchView("DTE", body.getStatus());
                } else {
                    callback.handleError(body.getStatus());
                }
            }
        });
    }
}
