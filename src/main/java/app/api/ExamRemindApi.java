/*
 * Reuses ExamApi's execute and answer handling and swaps only the service call. The same fields
 * and query go to the reminder list instead of the exam list, and answers get the same code
 * checks.
 */
package app.api;

import android.content.Context;

import com.galdador.moex.examinee.core.Gson.BaseGson;
import com.galdador.moex.examinee.p.api.ApiDispatcher;

import java.util.Map;

import network.PhoneServiceCodeHelper;
import retrofit2.Call;

/**
 * Fetches one page of the user's exam reminders, answered like ExamApi.
 */
public class ExamRemindApi extends ExamApi {

    public ExamRemindApi(Context context, Map<String, String> fields, Map<String, String> query, ApiDispatcher callback) {
        super(context, fields, query, callback);
    }

    @Override
    protected Call<? extends BaseGson> call() {
        return PhoneServiceCodeHelper.getService().examRemindList(fields, query);
    }
}
