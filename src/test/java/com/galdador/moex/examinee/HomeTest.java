/*
 * Exercises the home screen under Robolectric against the test server: the header's date, user
 * name and photo, tab switching, photo-cache use, an offline start and the header buttons. Each
 * test signs in, builds HomeActivity and then polls with waitFor until the asynchronous loads
 * settle. Small static helpers read a drawable's size, Glide's request model, the added fragment
 * of a type, a list's first visible row and the activity a click starts. Glide is torn down before
 * each test so its singleton keeps nothing from an earlier run.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.HomeActivity;
import com.galdador.moex.examinee.p.activities.PassActivity;
import com.galdador.moex.examinee.p.activities.ProfileActivity;
import com.galdador.moex.examinee.p.activities.SettingActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.dialog.PhotoChoiceDialog;
import app.exam.list.ExamListPage;
import app.exam.list.ExamRemindListPage;
import app.exam.list.NewsFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HomeTest extends AppTestBase {

    /** Glide is a singleton: a fresh one per test, on this test's application. */
    @Before
    public void freshGlide() {
        Glide.tearDown();
    }

    @Test
    public void showsDateNameAndPhotoAndSwitchesTabs() throws Exception {
        signIn("A123456789", "pass1234");
        // setup() drives the activity through create, start and resume until it is visible, so its
        // views exist and its loads have begun.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.user_name);
        ImageView avatar = home.findViewById(R.id.avatar_img);
        // The expected title comes from the same UiHelper call, so no date is written into the
        // test.
        assertEquals(UiHelper.getRocDate(), ((TextView) home.findViewById(R.id.nav_title)).getText().toString());
        // Name and photo both arrive asynchronously; the 40x60 intrinsic size is how the
        // downloaded photo is told apart from any other drawable in the view.
        waitFor(() -> name.getText().toString().equals("王小明") && hasSize(avatar, 40, 60));

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Selecting tab index 2 hides NewsFragment and shows ExamRemindListPage; tab 1 then hides
        // the reminder page in turn.
        tabs.getTabAt(2).select();
        assertTrue(fragment(home, NewsFragment.class).isHidden());
        assertFalse(fragment(home, ExamRemindListPage.class).isHidden());
        tabs.getTabAt(1).select();
        assertTrue(fragment(home, ExamRemindListPage.class).isHidden());
        RecyclerView exams = fragment(home, ExamListPage.class).getView().findViewById(R.id.recycler_view);
        // More than five rows are needed, so that scrolling to the last one moves the first
        // visible position away from 0.
        waitFor(() -> exams.getAdapter().getItemCount() > 5);

        // A reselect brings the list back to its top and expands the app bar.
        AppBarLayout appBar = home.findViewById(R.id.app_bar);
        // The list is scrolled to the end and the app bar is collapsed without animation; a
        // negative top means it is collapsed.
        exams.scrollToPosition(exams.getAdapter().getItemCount() - 1);
        appBar.setExpanded(false, false);
        waitFor(() -> appBar.getTop() < 0 && firstVisible(exams) > 0);
        // Tab 1 is already selected, so this is a reselect rather than a switch.
        tabs.getTabAt(1).select();
        waitFor(() -> appBar.getTop() == 0 && firstVisible(exams) == 0);
        // The loading image asked for before the download does not cover the photo later.
        assertTrue(hasSize(avatar, 40, 60));
    }

    @Test
    public void withoutPhotoShowsNoPhotoAndOfflineBreaksNothing() throws Exception {
        signIn("B987654321", "pass5678");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView avatar = home.findViewById(R.id.avatar_img);
        // The trailing comma keeps a longer id from matching; for example, id 123 must not match
        // "model=1234,".
        waitFor(() -> glideModel(avatar).contains("model=" + R.drawable.no_photo + ","));
        // The no-photo path stores nothing in the session's photo cache.
        assertTrue(SessionConfig.getInstance().getPhotoCache().isEmpty());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity service report no connection.
        shadowOf(network).setActiveNetworkInfo(null);
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One second of main-looper time lets delayed posts run before the empty state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", ((TextView) offline.findViewById(R.id.user_name)).getText().toString());
        assertNull(offline.getSupportFragmentManager().findFragmentByTag("FDL"));
    }

    @Test
    public void photoBytesCachedUnderTheCurrentHashAreShownWithoutDownload() throws Exception {
        // The token that signIn returns is reused to ask the server for the photo's current hash.
        String token = signIn("A123456789", "pass1234");
        Request version = new Request.Builder().url(server.url() + "/moexapi/POST/USER/PHOTO/VERSION")
                .post(new FormBody.Builder().add("username", "A123456789").add("token", token).build()).build();
        String hash = new com.google.gson.Gson().fromJson(new OkHttpClient().newCall(version).execute().body().string(),
                com.galdador.moex.examinee.core.Gson.PhotoGson.class).getHash();
        ByteArrayOutputStream cached = new ByteArrayOutputStream();
        // A 30x20 PNG, a different size from the server's 40x60 photo, so the shown drawable
        // reveals which source was used.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", cached);
        SessionConfig.getInstance().getPhotoCache().put(hash, cached.toByteArray());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView avatar = home.findViewById(R.id.avatar_img);
        waitFor(() -> hasSize(avatar, 30, 20));
        // The cache still holds just the one entry placed above.
        assertEquals(1, SessionConfig.getInstance().getPhotoCache().size());
    }

    @Test
    public void headerButtonsOpenTheirScreens() throws Exception {
        signIn("B987654321", "pass5678");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(ProfileActivity.class.getName(), click(home, R.id.profile_btn).getComponent().getClassName());
        assertEquals(PassActivity.class.getName(), click(home, R.id.pass_layout).getComponent().getClassName());
        Intent setting = click(home, R.id.setting_btn);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // "KSC" set to "2" is the extra that marks the settings screen as opened from home.
        assertEquals("2", setting.getStringExtra("KSC"));
        Intent moex = click(home, R.id.moex_layout);
        assertEquals(Intent.ACTION_VIEW, moex.getAction());
        // The link's v parameter is today's date from UiHelper, so it is built with the same
        // helper.
        assertEquals("https://service.example/moexapi/moex_redirect.html?tomoex=7&v=" + UiHelper.getCurrentDate(), moex.getDataString());
        home.findViewById(R.id.session_layout).performClick();
        // The session area opens PhotoChoiceDialog under the tag "FDP".
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("FDP") instanceof PhotoChoiceDialog);
    }

    static boolean hasSize(ImageView view, int width, int height) {
        Drawable drawable = view.getDrawable();
        // A null drawable counts as no match; otherwise both intrinsic dimensions must be equal.
        return drawable != null && drawable.getIntrinsicWidth() == width && drawable.getIntrinsicHeight() == height;
    }

    /** What Glide's request into the view loads (its model: a resource id or the bytes). */
    static String glideModel(ImageView view) {
        // String.valueOf turns a missing tag into "null", so callers' contains checks fail instead
        // of throwing.
        return String.valueOf(view.getTag(R.id.glide_custom_view_target_tag));
    }

    private static Fragment fragment(HomeActivity home, Class<? extends Fragment> type) {
        // Idling first commits any pending fragment transactions before the list of fragments is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " not added");
    }

    private static int firstVisible(RecyclerView list) {
        // Returns -1 (RecyclerView.NO_POSITION) when no row is visible; the cast assumes a
        // LinearLayoutManager.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static Intent click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click reads its own
        // intent, or null if nothing started.
        return shadowOf(home).getNextStartedActivity();
    }
}
