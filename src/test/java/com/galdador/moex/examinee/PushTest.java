/*
 * Checks the app's push handling against a MoexServer that each test starts for itself: an issued
 * token reaches the server once, a notification message raises a toast while a data-only one does
 * not, and a resumed screen pulls the reminder settings. Before each test the suite's server is
 * set aside, the moex.server system property is pointed at a fresh one, the session is prepared
 * and two static app flags are cleared by reflection. After each test the fresh server is stopped
 * and the property points back at the suite's.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.MyFirebaseInstanceIdService;
import com.galdador.moex.examinee.core.MyFirebaseMessagingService;
import com.galdador.moex.examinee.core.util.SharedPrefUtils;
import com.galdador.moex.examinee.p.activities.PassHistoryActivity;
import com.galdador.moex.examinee.p.api.pushNotification.UserInfoesApi;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import network.PhoneServiceCodeHelper;
import stubs.server.MoexServer;

/**
 * Push token refresh, push message toast and the reminder-settings sync on resume. Each
 * test talks to a server of its own, since the server's push-token records last.
 */
public class PushTest extends AppTestBase {
    /**
     * Holds the server AppTestBase supplies while a test runs against its own; sharedServer puts
     * it back.
     */
    private MoexServer shared;

    @Before
    public void ownServer() throws Exception {
        shared = server;
        server = useServer(MoexServer.startDefault());
        prepareSession();
        // Both flags are static and so outlive a test; clearing them lets every test see a first
        // sync and a first token retry, as the last two tests need.
        setStatic(BaseActivity.class, "initialSyncDone", false);
        setStatic(UserInfoesApi.class, "tokenRetried", false);
    }

    @After
    public void sharedServer() {
        server.stop();
        server = useServer(shared);
    }

    @Test
    public void issuedTokenIsStoredAndSentOnceWithOsTypeAndServiceCode() throws Exception {
        PhoneServiceCodeHelper.initialize(RuntimeEnvironment.getApplication());
        String token = issueToken();
        // The token reaches the server asynchronously, so the test polls until it appears; no one
        // is signed in, hence the empty username.
        waitFor(() -> server.deviceTokens().containsKey(token));
        assertEquals(Map.of("username", "", "ostype", "android", "phoneServiceCode",
                PhoneServiceCodeHelper.getServiceCode(RuntimeEnvironment.getApplication())), server.deviceTokens().get(token));
        assertEquals(token, SharedPrefUtils.getFcmToken());

        // A second server catches any repeat send: with the token already stored, a further
        // onTokenRefresh must post nothing, and idle(500) gives such a post time to arrive.
        MoexServer other = useServer(MoexServer.startDefault());
        try {
            Robolectric.buildService(MyFirebaseInstanceIdService.class).create().get().onTokenRefresh();
            idle(500);
            assertTrue(other.deviceTokens().isEmpty());
        } finally {
            other.stop();
            // Points the property back at this test's server, which the @After method then stops.
            useServer(server);
        }
    }

    @Test
    public void notificationToastsTitleAndBodyAndDataOnlyMessageNothing() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle notification = new Bundle();
        // The gcm.n. keys are where RemoteMessage reads a notification payload, and gcm.n.e set to
        // 1 marks the bundle as one, so the title and body are found.
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.title", "考試通知");
        notification.putString("gcm.n.body", "明天考試");
        deliver(service, new RemoteMessage(notification));
        // The toast joins title and body with a newline.
        assertEquals("考試通知\n明天考試", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toasts so the count below covers only the data-only message.
        ShadowToast.reset();
        deliver(service, new RemoteMessage.Builder("app@fcm").addData("examCode", "113").build());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void firstResumeWhileLoggedInTakesTheServersReminderSettings() throws Exception {
        signIn("A123456789", "pass1234");
        PhoneServiceCodeHelper.initialize(RuntimeEnvironment.getApplication());
        String token = issueToken();
        waitFor(() -> server.deviceTokens().containsKey(token));

        // initialSyncDone was cleared in ownServer, so this first resume fetches the reminder
        // settings; isServerUpdated turns true once they are stored.
        Robolectric.buildActivity(PassHistoryActivity.class).setup();
        waitFor(() -> SharedPrefUtils.getSettings().isServerUpdated());
        assertEquals(5, SharedPrefUtils.getReminderDaysBefore().intValue());
        assertEquals(9, SharedPrefUtils.getReminderHour().intValue());
    }

    @Test
    public void firstFailureReRegistersThePushTokenAndTheNextResumeSendsAnUpdate() throws Exception {
        signIn("A123456789", "pass1234");
        PhoneServiceCodeHelper.initialize(RuntimeEnvironment.getApplication());
        // The token is placed in preferences without being registered, so the server does not know
        // it; the first sync fails, and that failure registers the token with the signed-in user.
        SharedPrefUtils.setFcmToken("push-token-1");

        ActivityController<PassHistoryActivity> screen = Robolectric.buildActivity(PassHistoryActivity.class).setup();
        waitFor(() -> server.deviceTokens().containsKey("push-token-1"));
        assertEquals(Map.of("username", "A123456789", "type", "default"), server.deviceTokens().get("push-token-1"));
        // Gives a late toast or the FDL dialog time to show before asserting that the failure
        // stayed silent.
        idle(300);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("FDL"));

        // A second resume repeats the sync, now with the token known to the server, and this time
        // the settings are stored.
        screen.pause().resume();
        waitFor(() -> SharedPrefUtils.getSettings().isServerUpdated());
        assertEquals(3, SharedPrefUtils.getReminderDaysBefore().intValue());
        assertEquals(8, SharedPrefUtils.getReminderHour().intValue());
    }

    /**
     * What the host does when it issues a token: the stand-in issues it and asks for the token
     * service, which is then started with that request.
     */
    private static String issueToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Robolectric records started services without running them, so the token event is taken
        // from the shadow application and the service is built and started with it by hand.
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MyFirebaseInstanceIdService.class, event).create().startCommand(0, 1);
        return token;
    }

    /**
     * Delivers the message off the main thread, as the host does, then runs the main looper.
     */
    private static void deliver(MyFirebaseMessagingService service, RemoteMessage message) throws Exception {
        Thread host = new Thread(() -> service.onMessageReceived(message));
        host.start();
        host.join();
        // Anything the message handler posts to the main thread runs only when the main looper
        // idles, and the toast assertion depends on that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) throws InterruptedException {
        // Advances the paused main looper and real time together in 10 ms steps so work on other
        // threads can finish and post back; idle(500) makes 50 steps, and a value that is not a
        // multiple of 10 rounds up, so 25 gives 3 steps.
        for (long waited = 0; waited < millis; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Points the app at a server through the moex.server system property and returns that server,
     * so the call can sit inside an assignment.
     */
    private static MoexServer useServer(MoexServer to) {
        System.setProperty("moex.server", to.url());
        return to;
    }

    private static void setStatic(Class<?> owner, String name, boolean value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The fields are static, so the target object passed is null.
        field.setBoolean(null, value);
    }
}
