/*
 * Sets itself up as the app object: it installs MultiDex, publishes itself through the static weak
 * reference appRef and caps the system font scale at startup. It also acts as the callback for
 * SubmitTask, RegistrationTask and ApiDispatcher, and passes results and errors on to the current
 * BaseActivity read from activityRef. Before sending, both network calls check connectivity, and
 * when there is none they call handleFailure, which shows the default toast. The static helpers
 * read appRef, so they depend on onCreate having run.
 */
package com.galdador.moex.examinee.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdador.moex.examinee.p.api.ApiDispatcher;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.UiHelper;
import task.SubmitTask;
import task.RegistrationTask;
import androidx.multidex.MultiDexApplication;
import androidx.multidex.MultiDex;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Application extends MultiDexApplication implements SubmitTask.Callbacks, RegistrationTask.Callbacks, ApiDispatcher {
    /**
     * Set in onCreate and read by every static helper without a null check. activityRef is only
     * read in this class, and getActivity casts its context to BaseActivity.
     */
    public static WeakReference<Application> appRef;
    public static WeakReference<Context> activityRef;

    /**
     * Boxed so that null means not yet computed; isTestBuild fills it on the first call, and later
     * calls return the cached value without reflection.
     */
    static Boolean testBuild;

    public static String getAndroidId() {
        return Settings.Secure.getString(appRef.get().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public static String getAppVersion() {
        PackageManager manager = appRef.get().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    appRef.get().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed package lookup yields an empty string, while a null versionName is returned as
        // is.
        if (info == null)
            return "";
        String version = info.versionName;
        return version;
    }
    public static String getApiLevelInfo() {
        return "API Level : " + Build.VERSION.SDK_INT;
    }

    // True when the static "test" method cannot be found or invoked.
    public static boolean isTestBuild() {
        if (testBuild != null)
            return testBuild;
        try {
            // Invoking with a null receiver only succeeds for a static method; any exception,
            // whether from the lookup, the call or the method itself, counts as a test build.
            Method m = Application.class.getDeclaredMethod("test");
            m.invoke(null);
            testBuild = false;
        } catch (Exception e) {
            testBuild = true;
        }
        return testBuild;
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, so classes in secondary
        // dex files can load during the rest of startup.
        MultiDex.install(this);
    }

    /**
     * Null when no activity reference was stored or the weak reference has been cleared.
     */
    public BaseActivity getActivity() {
        return activityRef != null ? (BaseActivity)activityRef.get() : null;
    }

    public boolean isProduction() {
        return !isTestBuild();
    }

    @Override
    public void requestStatus() {
        // Both requests are answered locally by telling the current activity that the named result
        // is ready; nothing happens when no activity is present.
        if (getActivity() != null)
            getActivity().onResult(BaseApi.ApiNames.Status);
    }

    @Override
    public void requestVersion() {
        if (getActivity() != null)
            getActivity().onResult(BaseApi.ApiNames.Version);
    }

    @Override
    public void handleError(String errorMsg) {
        // The message is ignored, and both error paths show the same default toast.
        UiHelper.showDefaultToast(this);
    }

    @Override
    public void handleFailure(String errorMsg) {
        UiHelper.showDefaultToast(this);
    }

    @Override
    public void switchView(String key, String errMsg) {
        // errMsg must be non-null; a message containing "MOEX", such as "MOEX-12", is not toasted,
        // while "Timeout" is shown.
        if (!errMsg.contains("MOEX"))
            UiHelper.showToast(this, errMsg);
        // Shows the content again and hides the progress overlay; any exception, such as no stored
        // activity or a layout without these ids, is swallowed so the toast still stands.
        try {
            final BaseActivity activity = (BaseActivity)activityRef.get();
            RelativeLayout view = activity.findViewById(R.id.view_animator);
            RelativeLayout progress = activity.findViewById(R.id.progressBarHolder);
            view.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }catch (Exception e){
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appRef = new WeakReference<>(this);
        Resources res = super.getResources();
        // Caps the system font scale at 1.3.
        float originFontSize = res.getConfiguration().fontScale;
        // Example: a font scale of 1.5 becomes 1.3, while 1.2 is left unchanged.
        if(originFontSize > 1.3f) {
            Configuration config = getResources().getConfiguration();
            config.fontScale = 1.3f;
            DisplayMetrics metrics = res.getDisplayMetrics();
            res.updateConfiguration(config, metrics);
        }

    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void checkNetwork() {
        if (!isNetworkAvailable()) {
            // Null is enough because handleFailure ignores its message.
            handleFailure(null);
        }
    }


    public void sendRegistration() {
        if (isNetworkAvailable()) {
            Map<String, String> configMap = ConfigUtils.getConfigMap(this);
            new RegistrationTask(this, configMap).execute();
        } else
            handleFailure(null);
    }

    public void submitAppInfo() {
        if (isNetworkAvailable()) {
            Map<String, String> configMap = new HashMap<>();
            configMap.put(getString(R.string.config_key_osType), "android");
            // The version sent is this fixed text, not the value from getAppVersion.
            configMap.put(getString(R.string.config_key_appVer), "1.1.27");
            new SubmitTask(this, configMap).execute();
        } else
            handleFailure(null);
    }

    @Override
    public void onApiEvent(BaseApi.ApiNames apiName, Object result) {
        // For SaveiOSTokenApi, any non-null result is cast to String. Every other case shows a
        // dialog only when the result is a String, and only once a screen has resumed to show it.
        if (getActivity() == null)
            return;
        // A null apiName takes the same String-only path as any other name except SaveiOSTokenApi.
        if (apiName != null) {
            if (apiName.equals(BaseApi.ApiNames.SaveiOSTokenApi)) {
                if (result != null) {
                    getActivity().showDlFragment("DEFAULT", (String) result);
                }
            } else {
                if (result instanceof String) {
                    getActivity().showDlFragment("DEFAULT", (String) result);
                }
            }
        } else {
            if (result instanceof String) {
                getActivity().showDlFragment("DEFAULT", (String) result);
            }
        }
    }
}
