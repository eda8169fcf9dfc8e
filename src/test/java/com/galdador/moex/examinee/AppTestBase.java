package com.galdador.moex.examinee;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.p.activities.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.server.MoexServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once per test JVM and
 * reached through the moex.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static MoexServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = MoexServer.startDefault();
            System.setProperty("moex.server", server.url());
        }
    }

    /**
     * LoginActivity hides overlay windows, a normal permission: an install grants it when the
     * manifest declares it; Robolectric grants nothing by itself.
     */
    @Before
    public void grantOverlayPermissionIfDeclared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (Arrays.asList(declared).contains(Manifest.permission.HIDE_OVERLAY_WINDOWS)) {
            shadowOf(app).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS);
        }
    }

    /**
     * Lets the main looper run what the server's answers post to it until cond holds.
     */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * What SplashActivity sets up before any screen talks to the server.
     */
    protected static void prepareSession() {
        SessionConfig.getInstance().setApiBaseUrl("https://service.example/moexapi/");
        SessionConfig.getInstance().setServerUrl("https://service.example");
        SessionConfig.getInstance().setToken(SplashActivity.cd());
        SessionConfig.getInstance().setPhotoCache(new HashMap<>());
    }

    /**
     * Logs in at the stand-in server and saves user name and token as the login screen does.
     */
    protected static String signIn(String username, String password) throws Exception {
        prepareSession();
        Request request = new Request.Builder().url(server.url() + "/moexapi/POST/LOGIN")
                .post(new FormBody.Builder().add("username", username).add("password", password).build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        String token = new com.google.gson.Gson().fromJson(body, com.galdador.moex.examinee.core.Gson.BaseGson.class).getToken();
        ConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), username, token);
        return token;
    }
}
