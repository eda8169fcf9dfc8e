package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.p.api.BaseInterface;

import java.util.UUID;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services and keeps this phone's service code: a code made once per install
 * by initialize(), shown in the settings and sent with device tokens and list requests.
 */
public abstract class PhoneServiceCodeHelper {
    private static final String PREF_SERVICE_CODE = "PREF_SERVICE_CODE";

    /**
     * The system property moex.server (e.g. http://127.0.0.1:8080) replaces the scheme, host and
     * port of url, so a run can point the app at another server. Answers are handed to the main
     * looper, as on a device.
     */
    public static BaseInterface createService(String url, Context context) {
        HttpUrl base = HttpUrl.get(url.endsWith("/") ? url : url + "/");
        String server = System.getProperty("moex.server");
        if (server != null) {
            HttpUrl to = HttpUrl.get(server);
            base = base.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build()
                .create(BaseInterface.class);
    }

    /**
     * The service under the ".../moexapi/" base URL that SplashActivity sets.
     */
    public static BaseInterface getService() {
        return createService(SessionConfig.getInstance().getApiBaseUrl(), null);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void initialize(Context context) {
        if (getServiceCode(context) == null) {
            String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
            context.getSharedPreferences(PREF_SERVICE_CODE, Context.MODE_PRIVATE).edit()
                    .putString(PREF_SERVICE_CODE, code).commit();
        }
    }

    /**
     * Null until initialize has run on this install.
     */
    public static String getServiceCode(Context context) {
        return context.getSharedPreferences(PREF_SERVICE_CODE, Context.MODE_PRIVATE)
                .getString(PREF_SERVICE_CODE, null);
    }

    public static String getPhoneServiceCode(Context context) {
        return getServiceCode(context);
    }
}
