/*
 * Checks the launch flow: a first start shows the terms cover, ticking the agree box and pressing
 * the action opens LoginActivity, and a second SplashActivity finishes on its own and goes
 * straight to login.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.LoginActivity;
import com.galdador.moex.examinee.p.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshInstallShowsTermsCoverThenAcceptedTermsGoStraightToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View cover = splash.findViewById(R.id.rl_cover);
        waitFor(() -> cover.getVisibility() == View.VISIBLE);

        ((CheckBox) splash.findViewById(R.id.cb_agree)).setChecked(true);
        splash.findViewById(R.id.tv_action).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The agreement given above carries over, so this activity needs no click.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(again::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
