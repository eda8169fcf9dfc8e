/*
 * Drives the pass screen and its history screen through Robolectric against the test server. Each
 * test signs in, builds the activity and waits for a six-digit code before checking colours,
 * countdown text and button state. The pass lifetime is set per test with server.setPassSeconds
 * and put back to 180 after every test, so a short lifetime cannot leak into the next test.
 * seconds() turns the countdown text into a number, and row() forces a layout so that list rows
 * can be read.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.PassActivity;
import com.galdador.moex.examinee.p.activities.PassHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The exam pass code (issue, countdown, use) and the pass history.
 */
public class PassTest extends AppTestBase {

    /**
     * Runs after every test, failed ones too, so the next test starts with the 180-second lifetime
     * again.
     */
    @After
    public void defaultLifetime() {
        server.setPassSeconds(180);
    }

    @Test
    public void passIsIssuedCountsDownIsUsedAndExpires() throws Exception {
        signIn("A123456789", "pass1234");
        // With a 90-second lifetime the first countdown reads 01：30, or 01：29 if a second has
        // already gone by. The separator is a full-width colon, which is what seconds() splits on.
        server.setPassSeconds(90);
        PassActivity pass = Robolectric.buildActivity(PassActivity.class).setup().get();
        TextView code = pass.findViewById(R.id.passText);
        TextView countdown = pass.findViewById(R.id.countdownText);
        View button = pass.findViewById(R.id.actionButton);
        waitFor(() -> code.getText().toString().matches("\\d{6}"));
        assertEquals(pass.getColor(R.color.orange), code.getCurrentTextColor());
        assertEquals(pass.getColor(R.color.orange), ((ColorDrawable) pass.findViewById(R.id.statusLayout).getBackground()).getColor());
        assertTrue(countdown.getText().toString().matches("01：(30|29)"));
        int left = seconds(countdown);
        // No real time passes here, only main-looper time. A drop of exactly 30, for example from
        // 90 to 60, shows that the countdown follows the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(left - 30, seconds(countdown));

        assertTrue(button.isClickable());
        // Using the code should switch the status to the used title, turn the code green and make
        // the button unclickable.
        button.performClick();
        waitFor(() -> countdown.getText().toString().equals(pass.getString(R.string.a_pass_status_2_title)));
        assertEquals(pass.getColor(R.color.green), code.getCurrentTextColor());
        assertFalse(button.isClickable());

        String used = code.getText().toString();
        // Tapping the start layout asks for a new code. Waiting for a six-digit value that differs
        // from the used one makes sure the fresh code has arrived before the clock is moved.
        pass.findViewById(R.id.startLayout).performClick();
        waitFor(() -> code.getText().toString().matches("\\d{6}") && !code.getText().toString().equals(used));
        // 91 seconds is one second past the 90-second lifetime, so the expired status must show
        // and the button must stay disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(pass.getString(R.string.a_pass_status_4_title), countdown.getText().toString());
        assertFalse(button.isClickable());
    }

    @Test
    public void serverRefusesAnExpiredCode() throws Exception {
        signIn("A123456789", "pass1234");
        server.setPassSeconds(1);
        PassActivity pass = Robolectric.buildActivity(PassActivity.class).setup().get();
        TextView code = pass.findViewById(R.id.passText);
        waitFor(() -> code.getText().toString().matches("\\d{6}"));
        // Sleeps in real time rather than looper time, so that the server also sees the 1-second
        // lifetime run out. After the refusal the code stays orange.
        Thread.sleep(1200);
        pass.findViewById(R.id.actionButton).performClick();
        waitFor(() -> "通行碼已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(pass.getColor(R.color.orange), code.getCurrentTextColor());
    }

    @Test
    public void titleBarMenuOpensHistoryOfIssuedCodes() throws Exception {
        signIn("A123456789", "pass1234");
        PassActivity pass = Robolectric.buildActivity(PassActivity.class).setup().get();
        TextView code = pass.findViewById(R.id.passText);
        waitFor(() -> code.getText().toString().matches("\\d{6}"));

        pass.findViewById(R.id.titleBarMenuBtn).performClick();
        // The menu click only records an intent, so the history activity is built from that intent
        // here.
        PassHistoryActivity history = Robolectric.buildActivity(PassHistoryActivity.class,
                shadowOf(pass).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.historyView);
        // Polls until row 0 is bound. Before that, row() returns a bare View, and findViewById on
        // it gives null.
        waitFor(() -> row(list, 0).findViewById(R.id.pass) != null);
        assertEquals("通行碼：" + code.getText(), ((TextView) row(list, 0).findViewById(R.id.pass)).getText().toString());
        // The test expects the recorded address to be the loopback address.
        assertEquals("IP：127.0.0.1", ((TextView) row(list, 0).findViewById(R.id.ip)).getText().toString());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.history_date)).getText().toString().matches("時間：\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void noCodesGiveTheEmptyRowOfflineTheErrorRowWhoseTapRetriesAndState5() throws Exception {
        signIn("B987654321", "pass5678");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the app see itself as offline. The original
        // NetworkInfo is kept so that it can be restored before the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PassActivity pass = Robolectric.buildActivity(PassActivity.class).setup().get();
        // Offline, the pass screen shows status 5 and the default error toast.
        assertEquals(pass.getString(R.string.a_pass_status_5_title), ((TextView) pass.findViewById(R.id.countdownText)).getText().toString());
        assertEquals(pass.getString(R.string.default_error_message), ShadowToast.getTextOfLatestToast());

        PassHistoryActivity history = Robolectric.buildActivity(PassHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.historyView);
        assertEquals(history.getString(R.string.no_data_error), ((TextView) row(list, 0).findViewById(R.id.error_msg)).getText().toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        row(list, 0).findViewById(R.id.retry_container).performClick();
        // View type 6 is the empty-list row. User B has no codes, so it appears once the retry
        // succeeds with the network back.
        waitFor(() -> list.getAdapter().getItemViewType(0) == 6);
        assertEquals(history.getString(R.string.empty_list), ((TextView) row(list, 0)).getText().toString());
    }

    /**
     * Splits "MM：SS" on the full-width colon and returns total seconds, for example 01：29 gives
     * 89. A status title in place of a countdown makes parseInt throw.
     */
    private static int seconds(TextView countdown) {
        String[] minutesAndSeconds = countdown.getText().toString().split("：");
        return Integer.parseInt(minutesAndSeconds[0]) * 60 + Integer.parseInt(minutesAndSeconds[1]);
    }

    /**
     * Lays out the list at a fixed 1080×1920 so that view holders exist. A missing holder yields
     * an empty View, so callers can poll without getting a null holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }
}
