package com.galdador.moex.examinee;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the stand-in server, launches SplashActivity under
 * Robolectric pointed at it, runs the main looper through the version check and prints the
 * screen with its visible texts. Not a test (surefire runs it only when asked for by name).
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Stand-in server: " + server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View cover = splash.findViewById(R.id.rl_cover);
        waitFor(() -> cover.getVisibility() == View.VISIBLE || splash.isFinishing());
        print(splash);
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
