/*
 * Checks the third and fourth home tabs through their RecyclerViews, reading rows with NewsTest's
 * row, text and types helpers. Each test signs in, opens HomeActivity, clicks a tab, finds its
 * fragment and then waits until the row types reach the expected string. After a failed load, the
 * error and dialog helpers reach into the adapter's private list and the fragment manager for what
 * the rows and the screen carry. The first user's thirteen push messages arrive ten and then
 * three; the second user has none.
 */
package com.galdador.moex.examinee;

import static com.galdador.moex.examinee.NewsTest.row;
import static com.galdador.moex.examinee.NewsTest.text;
import static com.galdador.moex.examinee.NewsTest.types;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdador.moex.examinee.core.BaseAdapter;
import com.galdador.moex.examinee.core.BaseListBean;
import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import app.exam.list.ExamRemindListPage;
import app.exam.list.PushMessageListPage;

/**
 * Home tabs 3 (exam reminders: their rows) and 4 (push-message history: rows, paging, and the
 * empty, offline and error rows). The reminder list pages and fails as the exam list does.
 */
public class RemindAndPushListTest extends AppTestBase {

    /**
     * Signs in before building the activity so its lists load for that user; setup() runs create,
     * start and resume.
     */
    private static HomeActivity openHome(String username, String password) throws Exception {
        signIn(username, password);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Fragment openTab(HomeActivity home, int position, Class<? extends Fragment> page) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment;
            }
        }
        // If no fragment of the requested class is present, the tab did not open it; the error
        // names that class.
        throw new AssertionError(page);
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** The error code a row carries ("DNE" no network, "DSE" server error); its text is the same. */
    private static String error(RecyclerView list, int position) throws Exception {
        // mBeanList is private in BaseAdapter, so it is read by reflection; the error code lives
        // on the bean, not in any view.
        Field beans = BaseAdapter.class.getDeclaredField("mBeanList");
        beans.setAccessible(true);
        return ((List<BaseListBean>) beans.get(list.getAdapter())).get(position).getError();
    }

    private static String dialog(HomeActivity home) {
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("FDL");
        // Gives null when no FDL dialog is shown; otherwise it gives the dialog's bundle_type
        // argument, such as DSTE.
        return dialog == null ? null : dialog.getArguments().getString("bundle_type");
    }

    @Test
    public void remindersShowEachExamWithItsEvents() throws Exception {
        HomeActivity home = openHome("A123456789", "pass1234");
        RecyclerView list = list(openTab(home, 2, ExamRemindListPage.class));
        // Ten rows of type 2 followed by one of type 3 mean the first page has arrived.
        waitFor(() -> types(list).equals("2".repeat(10) + "3"));

        View first = row(list, 0);
        assertEquals("1", text(first.findViewById(R.id.num)));
        TableLayout events = first.findViewById(R.id.date);
        // text joins a row's cell texts with |, giving label, date range and status.
        assertEquals("報名期間 :|114/01/04 ~ 114/01/13|已截止", text(events.getChildAt(0)));
        assertEquals("考試日期 :|114/02/14 ~ 114/02/16|即將舉行", text(events.getChildAt(1)));
        int red = home.getColor(R.color.color_FF3B30);
        // Only the status of an event still to come is red: the closed registration is not, while
        // the exam about to be held is.
        assertNotEquals(red, ((TextView) ((TableRow) events.getChildAt(0)).getChildAt(2)).getCurrentTextColor());
        assertEquals(red, ((TextView) ((TableRow) events.getChildAt(1)).getChildAt(2)).getCurrentTextColor());

        TextView name = first.findViewById(R.id.title);
        // The title starts clipped to two lines, and a click on it lifts the limit.
        assertEquals("114年公務人員高等考試三級考試|2", name.getText() + "|" + name.getMaxLines());
        name.performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) row(list, 0).findViewById(R.id.title)).getMaxLines());
    }

    @Test
    public void pushMessagesShowTitleOrTextAndPageByPageNumber() throws Exception {
        HomeActivity home = openHome("A123456789", "pass1234");
        RecyclerView list = list(openTab(home, 3, PushMessageListPage.class));
        waitFor(() -> types(list).equals("2".repeat(10) + "3"));
        // newest first: send month and day, title, text; without a title the text stands in for it
        assertEquals("八月\n04|退費通知|您的退費申請已處理完成。", text(row(list, 0)));
        assertEquals("七月\n24|歡迎使用應考人服務，請開啟通知以接收最新訊息。", text(row(list, 1)));

        // 10 loaded asks for page 2, which holds the 3 oldest of the 13
        row(list, 10);
        // Binding row 10 triggers the next page, and 13 rows of type 2 with no trailing row of
        // another type mean the list is complete.
        waitFor(() -> types(list).equals("2".repeat(13)));
        assertEquals("四月\n15|繳費提醒|您尚有一筆報名費未繳納，請於期限內完成繳費。", text(row(list, 10)));
    }

    @Test
    public void pushMessagesShowEmptyOfflineAndErrorRows() throws Exception {
        HomeActivity home = openHome("B987654321", "pass5678");
        Fragment pushes = openTab(home, 3, PushMessageListPage.class);
        // This user has no push messages, so the list holds a single row of type 6.
        waitFor(() -> types(list(pushes)).equals("6"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the app see itself as offline; the old info is kept so
        // it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) pushes).onRefresh();
        // This is checked straight after onRefresh with no wait, so the offline row, with error
        // DNE, is set within the call itself.
        assertEquals("5|DNE", types(list(pushes)) + "|" + error(list(pushes), 0));
        assertEquals(home.getString(R.string.pkl_description), text(row(list(pushes), 0)));
        // Restoring the network lets the next refresh reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // a token the server no longer accepts: the push history shows "DSTE" and the error row
        server.endToken("B987654321");
        ((SwipeRefreshLayout.OnRefreshListener) pushes).onRefresh();
        // This refresh does make a request, so the test waits for the error row to arrive.
        waitFor(() -> types(list(pushes)).equals("5"));
        assertEquals("DSE|DSTE", error(list(pushes), 0) + "|" + dialog(home));
    }
}
