/*
 * Drives SettingActivity as opened from the login screen, and WebsiteActivity on its own, checking
 * texts, the intents the menu rows start, toasts and how each screen closes. Each test starts from
 * a session reset by prepareSession. The menu RecyclerView is measured and laid out by hand so
 * that its rows exist as child views before they are read. The terms page address carries a time
 * stamp, so the default time zone is shifted around that click to make the stamp's hour
 * predictable.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.util.UiHelper;
import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.LoginActivity;
import com.galdador.moex.examinee.p.activities.SettingActivity;
import com.galdador.moex.examinee.p.activities.WebsiteActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import network.PhoneServiceCodeHelper;

/**
 * The settings menu and the web page screen.
 */
public class SettingsTest extends AppTestBase {

    @Before
    public void resetSession() throws Exception {
        prepareSession();
    }

    @Test
    public void settingsFromLoginListTheMenuHideLogoutAndOpenTheirPages() {
        PhoneServiceCodeHelper.initialize(RuntimeEnvironment.getApplication());
        String code = PhoneServiceCodeHelper.getServiceCode(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.settings_button).performClick();
        // The intent the settings button started is replayed into a real SettingActivity, so the
        // extras it carries reach the screen.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        assertEquals(settings.getString(R.string.KST), ((TextView) settings.findViewById(R.id.titleText)).getText());
        assertEquals(View.GONE, settings.findViewById(R.id.settingDownloadLayout).getVisibility());
        // The version text pairs the version name with the phone service code read above.
        assertEquals("v1.1.27(" + code + ")", ((TextView) settings.findViewById(R.id.settingVersionText)).getText());
        RecyclerView menu = settings.findViewById(R.id.settingMenuList);
        // An exact width of 1080 and an unspecified height let the list lay out every row, so all
        // eight are children that can be read.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        menu.layout(0, 0, 1080, menu.getMeasuredHeight());
        List<CharSequence> rows = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            rows.add(((TextView) menu.getChildAt(i).findViewById(R.id.titleText)).getText().toString());
        }
        assertEquals(Arrays.asList(settings.getString(R.string.KTS), settings.getString(R.string.KSC), "考畢試題",
                "我可以考那些國家考試?", "命題大綱", "國家考試常見問答", settings.getString(R.string.KOP),
                settings.getString(R.string.menu_exam_portal)), rows);

        // the page's stamp is on the 24-hour clock: in a zone where it is 15 o'clock, its hour is 15
        TimeZone zone = TimeZone.getDefault();
        // The offset makes the local hour 15: at 10 UTC, floorMod(17, 24) - 12 gives UTC+5, so 15;
        // at 2 UTC it gives -11, and 2 - 11 is 15 on the previous day. Offsets stay within
        // -12..+11.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(27 - LocalTime.now(ZoneOffset.UTC).getHour(), 24) - 12)));
        try {
            menu.getChildAt(0).performClick();
        } finally {
            // Restores the zone even if the click throws, so later tests see the usual clock.
            TimeZone.setDefault(zone);
        }
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebsiteActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("TLR", terms.getStringExtra("KWT"));
        // After v= come eight date digits, then the hour (15, or 16 if the hour turns between
        // setting the zone and the click), then four more digits; the URL serves as the failure
        // message.
        assertTrue(terms.getStringExtra("KWU"), terms.getStringExtra("KWU").matches(".*terms_of_Service\\.html\\?v=\\d{8}1[56]\\d{4}"));
        menu.getChildAt(1).performClick();
        // The second row toasts the phone service code.
        assertEquals(code, ShadowToast.getTextOfLatestToast());
        menu.getChildAt(3).performClick();
        Intent redirect = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        // The fourth row opens the portal redirect in a browser, dated with UiHelper's current
        // date.
        assertEquals("https://service.example/moexapi/moex_redirect.html?tomoex=2&v=" + UiHelper.getCurrentDate(), redirect.getDataString());

        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Going back finishes the screen with the left-to-center enter animation.
        assertEquals(R.anim._left_to_center, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void websiteShowsTitleLoadsUrlToastsLoadErrorAndCloses() {
        String url = "https://service.example/moexapi/terms_of_Service.html?v=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebsiteActivity.class)
                .putExtra("KMT", "服務條款").putExtra("KWU", url).putExtra("KWT", "TTB");
        WebsiteActivity web = Robolectric.buildActivity(WebsiteActivity.class, intent).setup().get();

        assertEquals("服務條款", ((TextView) web.findViewById(R.id.titleText)).getText());
        ImageView close = web.findViewById(R.id.backButton);
        assertEquals(R.drawable._bt_close_black, shadowOf(close.getDrawable()).getCreatedFromResId());
        // The WebView is the first child of wv_container.
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.wv_container)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; calling the client directly acts out a page that
        // cannot be reached.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "unreachable", url);
        assertEquals(web.getString(R.string.default_error_message), ShadowToast.getTextOfLatestToast());
        // On a load error the page is hidden and a toast shows the default message.
        assertEquals(View.GONE, page.getVisibility());

        close.performClick();
        assertTrue(web.isFinishing());
    }
}
