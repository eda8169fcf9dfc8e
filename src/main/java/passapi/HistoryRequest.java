package passapi;

import com.galdador.moex.examinee.core.Gson.PassGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Fetches the codes issued to the user. No answer reaches onHistoryNotFound, an HTTP error
 * onHistoryServerError, a refusal that too with the server's message, and a token the server no
 * longer accepts shows "DTE".
 */
public class HistoryRequest {
    private final Callback callback;
    private final Map<String, String> params;

    public interface Callback {
        void onHistoryNotFound(String type);

        void onHistoryServerError(String type);

        void onMessage(String type, String message);

        void onHistoryLoaded(PassGson passGson);
    }

    public HistoryRequest(Callback callback, Map<String, String> params) {
        this.callback = callback;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().passHistory(params).enqueue(new ApiCallback<PassGson>() {
            @Override
            protected void onAnswer(PassGson body) {
                if ("200".equals(body.getCode())) {
                    callback.onHistoryLoaded(body);
                } else if ("-1".equals(body.getCode())) {
                    callback.onMessage("DTE", body.getStatus());
                } else {
                    callback.onHistoryServerError(body.getCode());
                    callback.onMessage("DEFAULT", body.getStatus());
                }
            }

            @Override
            protected void onHttpError(String code) {
                callback.onHistoryServerError(code);
            }

            @Override
            protected void onConnectionError(String message) {
                callback.onHistoryNotFound(null);
            }
        });
    }
}
