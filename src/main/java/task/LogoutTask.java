/*
 * Sends params to the logout endpoint and maps each of the four outcomes of ApiCallback to exactly
 * one Listener method. The listener is held for the whole call, so it is called once the answer
 * arrives, whatever state its screen is in then.
 */
package task;

import com.galdador.moex.examinee.core.Gson.BaseGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Ends the session on the server. The server's answer "200" reaches onLogoutSuccess; a refusal
 * or an HTTP error onLogoutFailed; no answer onNoConnection, a timeout onNetError.
 */
public class LogoutTask {
    private final Listener listener;
    private final Map<String, String> params;

    public interface Listener {
        void onLogoutSuccess(BaseGson response);

        void onNoConnection(String code);

        void onNetError(String code);

        void onLogoutFailed(String code, String message);
    }

    public LogoutTask(Listener listener, Map<String, String> params) {
        this.listener = listener;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().logout(params).enqueue(new ApiCallback<BaseGson>() {
            @Override
            protected void onAnswer(BaseGson body) {
                // "-1" is not singled out here, so an ended token is reported as a failure with
                // the server's code and status.
                if ("200".equals(body.getCode())) {
                    listener.onLogoutSuccess(body);
                } else {
                    listener.onLogoutFailed(body.getCode(), body.getStatus());
                }
            }

            @Override
            protected void onHttpError(String code) {
                // An HTTP error has no server message, so its code fills both arguments.
                listener.onLogoutFailed(code, code);
            }

            // A timeout is kept apart from a connection failure and reaches onNetError.
            @Override
            protected void onTimeout(String message) {
                listener.onNetError(message);
            }

            @Override
            protected void onConnectionError(String message) {
                listener.onNoConnection(message);
            }
        });
    }
}
