package param;

import android.content.Context;

import com.galdador.moex.examinee.core.Gson.ExamIssueGson;
import com.galdador.moex.examinee.p.api.BaseApi;

import java.util.Map;

import network.DispatchCallback;
import network.PhoneServiceCodeHelper;

/**
 * Asks the server for the param that opens the e-paper upload page. On "200" the answer is kept
 * in response and the task is marked finished; the task runs after every outcome.
 */
public class ParamApi extends BaseApi {
    public ExamIssueGson response;
    private final Map<String, String> params;

    public ParamApi(Context context, Map<String, String> params, ApiTask task) {
        super(context, task);
        this.params = params;
    }

    @Override
    public void execute() {
        PhoneServiceCodeHelper.getService().getMoexfunctionIssue(params).enqueue(new DispatchCallback<ExamIssueGson>(callback, task) {
            @Override
            protected void onBody(ExamIssueGson body) {
                if ("200".equals(body.getCode())) {
                    response = body;
                    task.setFinished(true);
                } else if ("-1".equals(body.getCode())) {
                    callback.switchView("DTE", body.getStatus());
                } else {
                    callback.handleError(body.getStatus());
                }
            }
        });
    }
}
