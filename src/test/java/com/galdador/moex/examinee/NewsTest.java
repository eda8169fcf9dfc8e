package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.HtmlActivity;
import com.galdador.moex.examinee.p.activities.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.exam.list.NewsFragment;
import stubs.server.MoexServer;

/**
 * The news list under the login form: sections, see-more, paging, error and empty rows, the
 * detail page, and the form collapsing when the news is scrolled.
 */
public class NewsTest extends AppTestBase {

    private static LoginActivity openLogin() {
        prepareSession();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The rows' view types in order: 1 header, 2 news, 3 loading, 4 see-more, 5 error, 6 empty. */
    static String types(RecyclerView list) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.append(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** The row at that position, scrolled to, laid out and bound. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a row's text views, joined by "|". */
    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            text.append(text.length() > 0 && !child.isEmpty() ? "|" : "").append(child);
        }
        return text.toString();
    }

    @Test
    public void sectionsShowUnderTheirHeadersAndSeeMoreLoadsTheRest() {
        RecyclerView list = openLogin().findViewById(R.id.news_recycler_view);
        waitFor(() -> types(list).endsWith("4"));
        // headlines without a header; 3 breaking; 2 of the important ones and a see-more; 10 news
        // and a see-more
        assertEquals("22" + "1222" + "1224" + "1" + "2".repeat(10) + "4", types(list));
        assertEquals("六月\n02|114年公務人員高等考試三級考試開始報名", text(row(list, 0)));
        assertEquals("即時訊息|重要公告|最新消息", text(row(list, 2)) + "|" + text(row(list, 6)) + "|" + text(row(list, 10)));

        row(list, 9).performClick();
        waitFor(() -> types(list).startsWith("22" + "1222" + "122222" + "1"));
        // a second tap before the answer asks for the next page once
        View more = row(list, 23);
        more.performClick();
        more.performClick();
        waitFor(() -> types(list).endsWith("1" + "2".repeat(20) + "4"));
        row(list, 33).performClick();
        // the short last page (3 of 23) ends paging
        waitFor(() -> types(list).equals("22" + "1222" + "122222" + "1" + "2".repeat(23)));
    }

    @Test
    public void offlineEachRequestedSectionShowsItsErrorRowAndPullToRefreshReloadsAll() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = openLogin();
        RecyclerView list = login.findViewById(R.id.news_recycler_view);
        // headlines and breaking news are asked first; the others follow the breaking news
        assertEquals("55", types(list));
        assertEquals(login.getString(R.string.no_data_error), text(row(list, 0)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        NewsFragment news = (NewsFragment) login.getSupportFragmentManager().findFragmentByTag("FH");
        news.onRefresh();
        waitFor(() -> types(list).length() == 22 && types(list).endsWith("4"));

        // a server that answers with an HTTP error
        SessionConfig.getInstance().setApiBaseUrl("https://service.example/gone/");
        news.onRefresh();
        waitFor(() -> types(list).equals("55"));
        assertEquals(login.getString(R.string.internal_error), text(row(list, 1)));
    }

    @Test
    public void answersAfterLeavingAreDroppedAndARebuiltViewShowsTheNews() {
        // the screen is left while its first requests are on their way
        prepareSession();
        Robolectric.buildActivity(LoginActivity.class).create().start().stop().destroy();

        LoginActivity login = openLogin();
        NewsFragment news = (NewsFragment) login.getSupportFragmentManager().findFragmentByTag("FH");
        // its view is rebuilt, as when the fragment comes back from the back stack
        login.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        login.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        RecyclerView list = news.getView().findViewById(R.id.news_recycler_view);
        waitFor(() -> list.getAdapter() != null && types(list).endsWith("4"));
        assertEquals(22, types(list).length());
    }

    @Test
    public void sectionsWithNothingShowTheEmptyRow() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/server/data.json"))).getAsJsonObject();
        data.add("news", new JsonObject());
        Path file = Files.createTempFile("news-empty", ".json");
        Files.writeString(file, data.toString());
        MoexServer empty = new MoexServer(file).start();
        System.setProperty("moex.server", empty.url());
        try {
            RecyclerView list = openLogin().findViewById(R.id.news_recycler_view);
            // no headlines and no breaking news leave no rows; important news and news show their
            // headers over an empty row
            waitFor(() -> types(list).equals("16" + "16"));
        } finally {
            System.setProperty("moex.server", server.url());
            empty.stop();
            Files.delete(file);
        }
    }

    @Test
    public void newsWithoutLinkOpensItsDescriptionInTheAppAndWithLinkTheBrowser() {
        LoginActivity login = openLogin();
        RecyclerView list = login.findViewById(R.id.news_recycler_view);
        waitFor(() -> types(list).endsWith("4"));

        row(list, 1).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://service.example/web/news/1002", browser.getDataString());

        row(list, 0).performClick();
        Intent detail = shadowOf(login).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("KHTY"));
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, detail).setup().get();
        assertEquals("114年公務人員高等考試三級考試開始報名", ((TextView) html.findViewById(R.id.titleText)).getText().toString());
        WebView page = (WebView) ((ViewGroup) html.findViewById(R.id.content_container)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>報名期間自<b>6月3日</b>起至<b>6月12日</b>止。</p>"));
    }

    @Test
    public void scrollingTheNewsDownCollapsesTheExpandedLoginForm() {
        LoginActivity login = openLogin();
        RecyclerView list = login.findViewById(R.id.news_recycler_view);
        waitFor(() -> types(list).endsWith("4"));
        View form = login.findViewById(R.id.form_panel);
        login.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(login.getResources().getDimensionPixelSize(R.dimen.login_form_panel_height_1), form.getHeight());

        list.scrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(login.getResources().getDimensionPixelSize(R.dimen.login_form_panel_height_2), form.getHeight());
    }
}
