package passapi;

import com.galdador.moex.examinee.core.Gson.PassGson;

import java.util.Map;

import network.PhoneServiceCodeHelper;

/**
 * Uses the pass code the server issued last: the server ends it and answers "200", or refuses a
 * code that is expired or already used. The answer reaches onSubmitResult.
 */
public class SubmitRequest {
    private final Callback callback;
    private final Map<String, String> params;

    public interface Callback extends PassRequest.Failures {
        void onSubmitResult(PassGson passGson);
    }

    public SubmitRequest(Callback callback, Map<String, String> params) {
        this.callback = callback;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().passRevoke(params).enqueue(new PassRequest.Answer(callback, "R") {
            @Override
            protected void onPass(PassGson body) {
                callback.onSubmitResult(body);
            }
        });
    }
}
