package login;

import android.content.Context;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.core.Gson.BaseGson;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Sends the account and password. The server's "200" with a token reaches onLoginSuccess; a
 * refusal, an HTTP error or no answer reaches onLoginError with the text to show, so the screen
 * can offer the login button again.
 */
public class LoginRequest {
    private final Context context;
    private final LoginListener listener;
    private final Map<String, String> params;

    public interface LoginListener {
        void onLoginSuccess(BaseGson baseGson);

        void onNoConnection(String responseCode);

        void onLoginFinished(String responseCode);

        void onLoginError(String resultCode, String message);
    }

    public LoginRequest(Context context, Map<String, String> params) {
        this.context = context;
        this.listener = (LoginListener) context;
        this.params = params;
    }

    public void execute() {
        PhoneServiceCodeHelper.getService().login(params).enqueue(new ApiCallback<BaseGson>() {
            @Override
            protected void onAnswer(BaseGson body) {
                if ("200".equals(body.getCode())) {
                    listener.onLoginSuccess(body);
                } else {
                    listener.onLoginError(body.getCode(), body.getStatus());
                }
            }

            @Override
            protected void onHttpError(String code) {
                listener.onLoginError(code, context.getString(R.string.internal_error) + " (" + code + ")");
            }

            @Override
            protected void onConnectionError(String message) {
                listener.onLoginError(null, context.getString(R.string.network_error));
            }
        });
    }
}
