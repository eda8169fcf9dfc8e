package app.api;

import android.content.Context;

import com.galdador.moex.examinee.core.Gson.BaseGson;
import com.galdador.moex.examinee.p.api.ApiDispatcher;
import com.galdador.moex.examinee.p.api.BaseApi;

import java.util.Map;

import network.DispatchCallback;
import network.PhoneServiceCodeHelper;
import retrofit2.Call;

/**
 * Fetches one page of the user's exams for a list page: the config goes as form fields, the
 * paging values as the query. A page reaches onApiEvent; a token the server no longer accepts
 * shows "DTE", another refusal its message and the error row.
 */
public class ExamApi extends BaseApi {
    protected final Map<String, String> fields;
    protected final Map<String, String> query;

    public ExamApi(Context context, Map<String, String> fields, Map<String, String> query, ApiDispatcher callback) {
        super(context, callback);
        this.fields = fields;
        this.query = query;
    }

    protected Call<? extends BaseGson> call() {
        return PhoneServiceCodeHelper.getService().examList(fields, query);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void execute() {
        ((Call<BaseGson>) call()).enqueue(new DispatchCallback<BaseGson>(callback, null) {
            @Override
            protected void onBody(BaseGson body) {
                if ("200".equals(body.getCode())) {
                    callback.onApiEvent(null, body);
                } else if ("-1".equals(body.getCode())) {
                    callback.switchView("DTE", body.getStatus());
                } else {
                    callback.handleErrorWithTag("DEFAULT", body.getStatus());
                    callback.handleError(body.getStatus());
                }
            }
        });
    }
}
