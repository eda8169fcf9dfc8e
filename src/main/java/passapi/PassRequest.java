package passapi;

import com.galdador.moex.examinee.core.Gson.PassGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Asks the server to issue a pass code (type "0" on start, "1" on a tap). The answer, whatever
 * its code, reaches onPassLoaded; a token the server no longer accepts shows "DTE".
 */
public class PassRequest {
    private final Callback callback;
    private final Map<String, String> params;

    /**
     * What the pass requests report besides their answer; type is "I" for an issue and "R" for a
     * submit.
     */
    public interface Failures {
        void onRequestFailed(String type);

        void onRequestExpired(String type);

        void onMessage(String type, String message);
    }

    public interface Callback extends Failures {
        void onPassLoaded(PassGson passGson);
    }

    public PassRequest(Callback callback, Map<String, String> params) {
        this.callback = callback;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().passIssue(params).enqueue(new Answer(callback, "I") {
            @Override
            protected void onPass(PassGson body) {
                callback.onPassLoaded(body);
            }
        });
    }

    /**
     * Routes a failed pass call: no answer or an HTTP error to onRequestFailed, a timeout to
     * onRequestExpired.
     */
    abstract static class Answer extends ApiCallback<PassGson> {
        private final Failures failures;
        private final String type;

        Answer(Failures failures, String type) {
            this.failures = failures;
            this.type = type;
        }

        protected abstract void onPass(PassGson body);

        @Override
        protected void onAnswer(PassGson body) {
            if ("-1".equals(body.getCode())) {
                failures.onMessage("DTE", body.getStatus());
            } else {
                onPass(body);
            }
        }

        @Override
        protected void onHttpError(String code) {
            failures.onRequestFailed(type);
        }

        @Override
        protected void onTimeout(String message) {
            failures.onRequestExpired(type);
        }

        @Override
        protected void onConnectionError(String message) {
            failures.onRequestFailed(type);
        }
    }
}
