/*
 * Signs in through AppTestBase, builds HomeActivity with Robolectric and drives the exam tab's
 * RecyclerView. Each helper changes something, lets the main looper run what the server's answers
 * posted, and then looks up views by id or fragments by tag. Network state is switched through the
 * shadow ConnectivityManager and the server address through the moex.server property. Both are
 * restored inside the test that changes them, so later steps see the normal server.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.p.activities.HomeActivity;
import com.galdador.moex.examinee.p.activities.HtmlActivity;
import com.galdador.moex.examinee.p.activities.SettingActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.Duration;

import app.exam.list.ExamListPage;

/**
 * The exam list (home tab 2), the actions of its rows, and the accessibility results page.
 */
public class ExamListTest extends AppTestBase {

    /**
     * signIn saves the user name and token before the activity is built, so HomeActivity starts
     * with that session.
     */
    private static HomeActivity home(String username, String password) throws Exception {
        signIn(username, password);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Selects the exam tab and returns its list. */
    private static RecyclerView openExamTab(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idling lets the tab change attach its page's fragment before the loop searches the
        // fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExamListPage) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no exam list");
    }

    private static RecyclerView loadedExamTab(HomeActivity home) {
        RecyclerView list = openExamTab(home);
        // The tab shows a single row offline and with no exams, so more than one row means the
        // first page has arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Scrolls the row into view, lays the list out and returns the row. */
    private static View row(RecyclerView list, int position) {
        // The 400 ms idle lets the scroll and its posted work run. The explicit measure and layout
        // then bind a holder for the position, since findViewHolderForAdapterPosition returns null
        // for rows not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog(HomeActivity home, String tag) {
        // Dialogs appear only after a server answer, so wait for the tag. Then idle so the
        // fragment has created its dialog before getDialog is called.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Sets the active network of the context's connectivity service and returns the one before. */
    private static NetworkInfo setOnline(Context context, NetworkInfo info) {
        // Passing null as info leaves no active network. The previous info is returned so the
        // caller can put it back.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }

    private static String webPage(HtmlActivity html) {
        // The WebView is the first child of content_container. The test reads the HTML last handed
        // to loadDataWithBaseURL instead of rendering it.
        WebView web = (WebView) ((android.view.ViewGroup) html.findViewById(R.id.content_container)).getChildAt(0);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void examTabPagesDownShowsEachRowAndExpandsTitle() throws Exception {
        RecyclerView list = loadedExamTab(home("A123456789", "pass1234"));
        // This user's first page fills 11 rows. The later page grows the count to 14.
        assertEquals(11, list.getAdapter().getItemCount());

        View first = row(list, 0);
        assertEquals("01", text(first, R.id.exam_index));
        assertEquals("114年第二次專門職業及技術人員高等考試", text(first, R.id.exam_name));
        assertEquals("報名序號\n11410100015", text(first, R.id.exam_reg_serial_no));
        assertEquals("繳費狀態\n尚未繳費\n請於2025/08/20前完成繳費", text(first, R.id.exam_payment));
        assertEquals("應考協助申請", text(first, R.id.exam_accessibility_one));
        assertEquals(2, ((TextView) first.findViewById(R.id.exam_name)).getMaxLines());
        first.findViewById(R.id.exam_container).performClick();
        // The row is fetched again after the tap, so the check reads the rebound view, whose title
        // went from 2 lines to unlimited.
        assertEquals(Integer.MAX_VALUE, ((TextView) row(list, 0).findViewById(R.id.exam_name)).getMaxLines());

        // an exam without an area shows none, not the area of the row shown before in its place
        row(list, 3);
        assertEquals("考區\n—", text(row(list, 4), R.id.exam_area));

        View cancelled = row(list, 5);
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.exam_cancelled).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.exam_payment_layout).getVisibility());

        // The footer scrolling into view asks for the next page; the short page ends paging.
        row(list, 10);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(2, list.getAdapter().getItemViewType(13));
        assertEquals("14", text(row(list, 13), R.id.exam_index));
    }

    @Test
    public void passAndScoreReportLinksCarryUsernameAndSsoToken() throws Exception {
        HomeActivity home = home("A123456789", "pass1234");
        RecyclerView list = loadedExamTab(home);
        row(list, 6).findViewById(R.id.exam_pass_test).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is also the assertion message, so a failure prints it. The SSO token must be 32
        // lowercase hex digits.
        assertTrue(view.getDataString(), view.getDataString().matches(
                "https://service\\.example/web/admission\\?no=11310700451&username=A123456789&SSOToken=[0-9a-f]{32}"));
    }

    @Test
    public void epaperUploadLinkCarriesUsernameAndParamAndMakesTheServiceCode() throws Exception {
        HomeActivity home = home("A123456789", "pass1234");
        row(loadedExamTab(home), 7).findViewById(R.id.exam_epaper_upload).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        String link = shadowOf(home).getNextStartedActivity().getDataString();
        assertTrue(link, link.matches("https://service\\.example/web/epaper\\?no=11310800205&username=A123456789&param=[0-9a-f]{32}"));
        // The settings screen shows the service code that the e-paper upload made for this install.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String version = text(settings.findViewById(android.R.id.content), R.id.settingVersionText);
        // The service code is the first 8 characters of a random UUID, upper-cased, so it is
        // always 8 of 0-9A-F. For example "v1.1.27(3F2A9C01)".
        assertTrue(version, version.matches("v1\\.1\\.27\\([0-9A-F]{8}\\)"));
    }

    @Test
    public void photoReplaceConfirmsThenShowsServerStatusAndReloadsOnItsButton() throws Exception {
        // the confirm box, rebuilt with its recreated activity, has lost its callback and closes
        signIn("A123456789", "pass1234");
        ActivityController<HomeActivity> rotated = Robolectric.buildActivity(HomeActivity.class).setup();
        row(loadedExamTab(rotated.get()), 1).findViewById(R.id.exam_picture_modify).performClick();
        dialog(rotated.get(), "showConfirmBox");
        // After recreate, get() returns the new instance, so the lookup below checks the rebuilt
        // activity's fragment manager.
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rotated.get().getSupportFragmentManager().findFragmentByTag("showConfirmBox"));

        // A second activity, after a fresh signIn, runs the whole confirm flow without the
        // recreate.
        HomeActivity home = home("A123456789", "pass1234");
        RecyclerView list = loadedExamTab(home);
        row(list, 1).findViewById(R.id.exam_picture_modify).performClick();
        AlertDialog confirm = dialog(home, "showConfirmBox");
        assertEquals("請確認是否更換照片", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog alert = dialog(home, "showAlertBox");
        assertEquals("已送出照片更換申請", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        View replaced = row(list, 1);
        assertEquals("照片更換審核中", text(replaced, R.id.exam_picture_verify));
        // INVISIBLE rather than GONE: the button keeps its place in the row but cannot be tapped.
        assertEquals(View.INVISIBLE, replaced.findViewById(R.id.exam_picture_modify).getVisibility());
    }

    @Test
    public void offlineRowRetriesOnTapAndNoExamsShowTheEmptyRow() throws Exception {
        HomeActivity home = home("A123456789", "pass1234");
        // The network is cleared before the tab opens, so the first load fails at once. It is
        // restored before the retry tap.
        NetworkInfo online = setOnline(home, null);
        RecyclerView list = openExamTab(home);
        assertEquals(1, list.getAdapter().getItemCount());
        View error = row(list, 0);
        assertEquals("無法取得資料，點此重試", text(error, R.id.title));
        setOnline(home, online);
        error.findViewById(R.id.bg_holder).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        // This second user has no exams; the first row turns into type 6 once the answer arrives.
        RecyclerView empty = openExamTab(home("C246813579", "pass2468"));
        waitFor(() -> empty.getAdapter().getItemViewType(0) == 6);
        assertEquals(1, empty.getAdapter().getItemCount());
    }

    @Test
    public void unreachableServerShowsDseRowAndEndedTokenTheServersMessage() throws Exception {
        HomeActivity home = home("A123456789", "pass1234");
        // Port 0 picks a free port, and the socket closes at the end of the try, so connections to
        // it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("moex.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        RecyclerView list;
        try {
            list = openExamTab(home);
            waitFor(() -> list.getAdapter().getItemViewType(0) == 5);
        } finally {
            System.setProperty("moex.server", server.url());
        }
        assertEquals("資料載入失敗，點此重試", text(row(list, 0), R.id.title));

        // After endToken, the tap on bg_holder reloads with the same token, and the answer ends in
        // the FDL dialog with the server's login-timeout text.
        server.endToken("A123456789");
        row(list, 0).findViewById(R.id.bg_holder).performClick();
        AlertDialog expired = dialog(home, "FDL");
        assertEquals("登入逾時，請重新登入", ((TextView) expired.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void accessibilityRowOpensResultsPageBuiltFromServerResults() throws Exception {
        HomeActivity home = home("A123456789", "pass1234");
        row(loadedExamTab(home), 0).findViewById(R.id.exam_accessibility_one).performClick();
        // Robolectric only records started activities, so the recorded intent is used to build
        // HtmlActivity.
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> html.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals("應考協助申請", ((TextView) html.findViewById(R.id.titleText)).getText().toString());
        String page = webPage(html);
        assertTrue(page, page.contains("申請編號：S1140002") && page.contains("審查結果：部分核准")
                && page.contains(">專人代為劃記</td>") && page.contains(">第三節</td>"));
    }

    /** HtmlActivity as the exam rows open it, once its request is answered. */
    private static HtmlActivity results(String serialNo, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("KHTY", "2").putExtra("KHRSN", serialNo).putExtra("KHAC", code).putExtra("KHT", "結果");
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        // The page counts as answered once its loading view is gone, whichever of content, empty
        // view or error layout then shows.
        waitFor(() -> html.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return html;
    }

    @Test
    public void resultCodesOneAndThreeEmptyResultsAndOfflineRetry() throws Exception {
        signIn("A123456789", "pass1234");
        String table = webPage(results("11410100015", "2"));
        assertTrue(table, table.contains(">審查結果</th><td") && table.contains(">准予使用放大試題及延長作答時間。</td>"));
        assertFalse(table, table.contains("申請編號"));
        String items = webPage(results("11410400342", "1"));
        assertTrue(items, items.contains(">獨立試場</td>") && !items.contains("申請編號"));

        HtmlActivity empty = results("11310700451", "2");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.content_empty_view).getVisibility());
        // With no results, the empty view shows and no WebView is added to the container.
        assertEquals(0, ((android.view.ViewGroup) empty.findViewById(R.id.content_container)).getChildCount());

        // The application context's connectivity service is changed, so the HtmlActivity built
        // next starts offline.
        NetworkInfo online = setOnline(RuntimeEnvironment.getApplication(), null);
        HtmlActivity offline = results("11410100015", "2");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.error_layout).getVisibility());
        setOnline(RuntimeEnvironment.getApplication(), online);
        offline.findViewById(R.id.retry_button).performClick();
        // One child in the container means the retry added the WebView with the results page.
        waitFor(() -> ((android.view.ViewGroup) offline.findViewById(R.id.content_container)).getChildCount() == 1);
        assertEquals(View.GONE, offline.findViewById(R.id.error_layout).getVisibility());
    }
}
