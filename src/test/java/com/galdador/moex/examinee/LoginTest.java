/*
 * Covers the terms cover, the login form, logout, expired-token handling and the double back press
 * under Robolectric. Before each test prepareSession resets the session. Tests drive views with
 * performClick and inspect dialogs through the dialog fragment tagged "FDL", whose "bundle_type"
 * argument names the dialog's kind. The dialog, assertDialog and clickDialogButton helpers idle
 * the main looper first, so pending fragment transactions and posted work have run. pressBackTwice
 * swaps in a SecurityManager that turns the exit caused by the second back press into an
 * exception.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.SharedPrefUtils;
import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.HomeActivity;
import com.galdador.moex.examinee.p.activities.LoginActivity;
import com.galdador.moex.examinee.p.activities.SettingActivity;
import com.galdador.moex.examinee.p.activities.SplashActivity;
import com.galdador.moex.examinee.p.activities.WebsiteActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/**
 * Terms, login, logout, the session dialogs and back twice (launch is LaunchTest's).
 */
public class LoginTest extends AppTestBase {

    @Before
    public void resetSession() throws Exception {
        prepareSession();
    }

    @Test
    public void untickedTermsStayOnCoverAndTermsLinkOpensTermsPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.rl_cover).getVisibility() == View.VISIBLE);

        splash.findViewById(R.id.tv_action).performClick();
        // With the box unticked, the action shows a "DATE" dialog with MSG074 and neither finishes
        // the splash nor starts anything.
        assertDialog(splash, "DATE", splash.getString(R.string.MSG074));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.tv_terms_action).performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebsiteActivity.class.getName(), web.getComponent().getClassName());
        // "KWT" carries the page type and "KWU" the address; only the address prefix is compared,
        // not its v value.
        assertEquals("TTB", web.getStringExtra("KWT"));
        assertTrue(web.getStringExtra("KWU").startsWith("https://service.example/moexapi/terms_of_Service.html?v="));
    }

    @Test
    public void loginWithSavedAccountOpensHome() {
        // Saving the account before the activity is built is what makes the form open already
        // filled in.
        ConfigUtils.saveConfig(RuntimeEnvironment.getApplication(), "A123456789", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.account_input);
        EditText password = login.findViewById(R.id.password_input);
        assertEquals("A123456789", account.getText().toString());

        // The account toggle switches the field to plain text and changes its label to login_8.
        login.findViewById(R.id.account_toggle).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, account.getInputType());
        assertEquals(login.getString(R.string.login_8), ((TextView) login.findViewById(R.id.account_toggle)).getText());
        password.setText("pass1234");
        // Two clicks bring the password field back to hidden input with the login_11 label.
        login.findViewById(R.id.password_toggle).performClick();
        login.findViewById(R.id.password_toggle).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        assertEquals(login.getString(R.string.login_11), ((TextView) login.findViewById(R.id.password_toggle)).getText());

        login.findViewById(R.id.login_button).performClick();
        // Even after a double tap, the login still ends with the activity finishing and
        // HomeActivity started.
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After a login, the second config holds the account name and the first config is set.
        assertEquals("A123456789", ConfigUtils.getSecondConfig(login));
        assertNotNull(ConfigUtils.getFirstConfig(login));
    }

    @Test
    public void emptyFieldOrWrongPasswordShowLoginErrorAndKeepTheButton() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        View button = login.findViewById(R.id.login_button);
        // With both fields empty no dialog appears; with only the account filled in, the DLIE
        // dialog shows login_7.
        button.performClick();
        assertNull(dialog(login));
        ((EditText) login.findViewById(R.id.account_input)).setText("A123456789");
        button.performClick();
        assertDialog(login, "DLIE", login.getString(R.string.login_7));
        clickDialogButton(login, DialogInterface.BUTTON_POSITIVE);

        ((EditText) login.findViewById(R.id.password_input)).setText("wrong");
        button.performClick();
        // The button is hidden while the request is in flight and comes back when the answer
        // arrives.
        assertEquals(View.GONE, button.getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertDialog(login, "DLIE", "帳號或密碼錯誤");
        assertFalse(login.isFinishing());

        // the answer reaches a screen in the background, which can show no dialog
        clickDialogButton(login, DialogInterface.BUTTON_POSITIVE);
        // Pausing and stopping the activity puts it in the background before the next request is
        // sent.
        controller.pause().stop();
        button.performClick();
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertNull(dialog(login));
    }

    @Test
    public void logoutFromHomeSettingsEndsSessionAndRestartsAtTermsCover() throws Exception {
        signIn("B987654321", "pass5678");
        // The terms flag is set here so the later return of the cover shows that logout cleared
        // it.
        SharedPrefUtils.setAgreeTermsFlag("alreadyAgree");
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("KSC", "2");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, fromHome).setup().get();

        // This row opens a confirmation dialog; idling adds it, and its positive button confirms
        // the logout.
        settings.findViewById(R.id.settingDownloadLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(settings, DialogInterface.BUTTON_POSITIVE);
        waitFor(settings::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logout empties the whole config map.
        assertTrue(ConfigUtils.getConfigMap(settings).isEmpty());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.rl_cover).getVisibility() == View.VISIBLE);
    }

    @Test
    public void expiredTokenShowsDteAndReloadKeepsOnlyTheUserName() throws Exception {
        signIn("B987654321", "pass5678");
        // Ending the token on the server makes the splash's session check fail.
        server.endToken("B987654321");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> dialog(splash) != null);
        assertEquals("DTE", dialog(splash).getArguments().getString("bundle_type"));

        // Confirming DTE keeps the user name, clears the first config and restarts SplashActivity.
        clickDialogButton(splash, DialogInterface.BUTTON_POSITIVE);
        assertEquals("B987654321", ConfigUtils.getSecondConfig(splash));
        assertNull(ConfigUtils.getFirstConfig(splash));
        assertEquals(SplashActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceEndsTheAppOnceShowsTheToast() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On the login screen the toast is global_27 followed by the app name; home uses
        // toast_quit.
        pressBackTwice(login, login.getString(R.string.global_27) + login.getString(R.string.app_name));

        signIn("A123456789", "pass1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pressBackTwice(home, home.getString(R.string.toast_quit));
    }

    /**
     * The first press must show the toast; the second must call System.exit(1). The replacement
     * SecurityManager throws on exit with the status in its message. Its empty checkPermission
     * allows every other check, including restoring the previous manager. fail() throws an
     * AssertionError, which the catch does not take, so a missing exit still fails the test.
     */
    private static void pressBackTwice(Activity activity, String toast) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the second press did not end the app");
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no fragment has the tag.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FDL");
    }

    private static void assertDialog(FragmentActivity activity, String type, String message) {
        DialogFragment dialog = dialog(activity);
        assertEquals(type, dialog.getArguments().getString("bundle_type"));
        // The message is read from the dialog's standard android.R.id.message view.
        assertEquals(message, ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private static void clickDialogButton(FragmentActivity activity, int which) {
        ((AlertDialog) dialog(activity).getDialog()).getButton(which).performClick();
        // Idling after the click runs the work the button posts, such as dismissal or starting
        // another activity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
