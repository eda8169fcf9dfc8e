/*
 * Sends the params to the accessibility-result service and routes each outcome to one
 * ResultListener method. A body with code "200" goes to onResultsLoaded, while a timeout and a
 * connection failure each keep their own method. A call cancelled by its caller reaches none of
 * them.
 */
package accessibility;

import com.galdador.moex.examinee.core.Gson.AccessibilityGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Fetches the results of an accessibility application. A refusal or an HTTP error reaches
 * onResultError with the dialog type to show ("DTE" for a token the server no longer accepts).
 */
public class ResultRequest {
    private final ResultListener listener;
    private final Map<String, String> params;

    public interface ResultListener {
        void onResultsLoaded(AccessibilityGson accessibilityGson);

        void onConnectionError(String message);

        void onRequestTimeout(String message);

        void onResultError(String resultCode, String message);
    }

    public ResultRequest(ResultListener listener, Map<String, String> params) {
        this.listener = listener;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().examAccessibilityResult(params).enqueue(new ApiCallback<AccessibilityGson>() {
            @Override
            protected void onAnswer(AccessibilityGson body) {
                if ("200".equals(body.getCode())) {
                    listener.onResultsLoaded(body);
                } else {
                    // Every code other than "200" lands here. "-1" maps to "DTE", and any other
                    // code, null included, maps to "DEFAULT". The server's status text goes as the
                    // message, so code "500" gives ("DEFAULT", status).
                    listener.onResultError("-1".equals(body.getCode()) ? "DTE" : "DEFAULT", body.getStatus());
                }
            }

            @Override
            protected void onHttpError(String code) {
                // Both an HTTP error and a successful response with no body land here, passing the
                // status code as the message: a 404 gives ("DSE", "404").
                listener.onResultError("DSE", code);
            }

            // Overridden so that a timeout reaches onRequestTimeout instead of ApiCallback's
            // default, which is onConnectionError.
            @Override
            protected void onTimeout(String message) {
                listener.onRequestTimeout(message);
            }

            @Override
            protected void onConnectionError(String message) {
                listener.onConnectionError(message);
            }
        });
    }
}
