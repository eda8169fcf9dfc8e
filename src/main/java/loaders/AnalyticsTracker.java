package loaders;

import android.app.Activity;
import android.util.Log;

import com.galdador.moex.examinee.core.Gson.BaseGson;
import com.galdador.moex.examinee.p.api.BaseApi;

import java.util.Map;

import network.ApiCallback;
import network.PhoneServiceCodeHelper;

/**
 * Reports to the outside services: track() records a screen view for the analytics service,
 * which is not part of this build, so this plain stand-in writes the view to the log; send()
 * registers the push device token with the app's server.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public void track(Activity activity) {
        Log.i(TAG, "screen_view " + activity.getClass().getSimpleName());
    }

    /**
     * A refusal or failure is reported like any api error, through the Application.
     */
    public void send(Map<String, String> params) {
        PhoneServiceCodeHelper.getService().saveDeviceToken(params).enqueue(new ApiCallback<BaseGson>() {
            @Override
            protected void onAnswer(BaseGson body) {
                if (!"200".equals(body.getCode())) {
                    BaseApi.notifyError(body.getStatus());
                }
            }

            @Override
            protected void onHttpError(String code) {
                BaseApi.notifyError(code);
            }

            @Override
            protected void onConnectionError(String message) {
                BaseApi.notifyFailure(message);
            }
        });
    }
}
