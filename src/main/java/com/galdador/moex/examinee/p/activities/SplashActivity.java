/*
 * Runs the launch screen. It sets the session's API and server URLs and token, sizes the splash
 * panel once layout has been measured, and submits app info on each resume. onResult sends a
 * Version result to onVersionChecked, which sends a registration, goes straight to LoginActivity
 * when the terms flag is stored, or shows the cover layout for the terms checkbox. A Status result
 * sets goHome, so proceed opens HomeActivity without checking the checkbox. Both exits call
 * finish, so Back does not return here.
 */
package com.galdador.moex.examinee.p.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.p.api.BaseApi;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.SharedPrefUtils;
import com.galdador.moex.examinee.core.util.UiHelper;

import java.util.HashMap;
import java.util.Timer;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar loadingProgressBar;
    private LinearLayout containerLayout;
    private RelativeLayout coverLayout;
    private RelativeLayout splashLayout;
    private RelativeLayout actionLayout;
    private TextView headerText;
    private TextView versionText;
    private TextView loaderText;
    private TextView actionText;
    private TextView termsText;
    private Timer timer = new Timer(true);
    /**
     * Selects where proceed goes: true means HomeActivity with no terms check. It is set to true
     * in onResult and onVersionChecked and is never reset.
     */
    private boolean goHome = false;
    /**
     * Heights are in pixels, and zero means not yet measured; resizeSplashPanel waits until both
     * are non-zero.
     */
    private int headerHeight = 0;
    private int containerHeight = 0;
    /**
     * Created with the activity on the main thread, so the layout listeners' messages run
     * resizeSplashPanel on that thread; what == 1 is the only code it handles.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resizeSplashPanel();
                    break;
            }
        }
    };

    /**
     * Without goHome the user must have ticked cb_agree; otherwise a MSG074 dialog is shown and
     * nothing starts. When the box is ticked, the flag is saved first so a later onVersionChecked
     * skips the cover.
     */
    private void proceed() {
        Intent intent = new Intent();
        if (goHome) {
            intent.setClass(getApplicationContext(), HomeActivity.class);
        } else {
            CheckBox termCheckBox = findViewById(R.id.cb_agree);
            if (!termCheckBox.isChecked()) {
                showDlFragment("DATE", getString(R.string.MSG074));
                return;
            }
            SharedPrefUtils.setAgreeTermsFlag("alreadyAgree");
            intent.setClass(getApplicationContext(), LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    // Sizes the splash panel once both the container and the header have been measured
    private void resizeSplashPanel() {
        // Each layout listener calls this, so the earlier call finds one height still zero and
        // does nothing. Example with integer division: a 1920 px display, a 1000 px container and
        // a 120 px header give (1920 - 1000) / 2 + 120 = 580 px.
        if (headerHeight != 0 && containerHeight != 0) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            ViewGroup.LayoutParams params = splashLayout.getLayoutParams();
            params.height = ((metrics.heightPixels - containerHeight) / 2) + headerHeight;
            splashLayout.setLayoutParams(params);
        }
    }

    private void initViews() {
        containerLayout = findViewById(R.id.ll_container);
        splashLayout = findViewById(R.id.rl_splash);
        headerText = findViewById(R.id.tv_header);
        loadingProgressBar = findViewById(R.id.pb_loading);
        coverLayout = findViewById(R.id.rl_cover);
        actionLayout = findViewById(R.id.rl_action);
        versionText = findViewById(R.id.tv_version);
        loaderText = findViewById(R.id.tv_loader);
        termsText = findViewById(R.id.tv_terms_action);
        actionText = findViewById(R.id.tv_action);
        actionText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        // SRC_ATOP keeps the spinner drawable's shape and alpha while replacing its colour with
        // colorPrimary.
        loadingProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        SpannableString content = new SpannableString(getString(R.string.MSG073));
        // Only the last four characters of MSG073 are coloured light blue, so that string must
        // have at least four characters or the negative start index makes setSpan throw.
        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lightBlue)), getString(R.string.MSG073).length() - 4, getString(R.string.MSG073).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(content);
    }

    private void setupLayoutListeners() {
        // Each listener removes itself on its first call, so each height is read once, and hands
        // off to the handler instead of resizing directly.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                containerHeight = containerLayout.getMeasuredHeight();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        headerText.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                headerHeight = headerText.getMeasuredHeight();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
        versionText.setText("v1.1.27");
    }

    /**
     * The checks run in order: a first config sends a registration and returns without navigating;
     * a stored "alreadyAgree" opens LoginActivity; otherwise the cover is shown and the action
     * layout is hidden so the user can accept the terms.
     */
    private void onVersionChecked() {
        loaderText.setText(getString(R.string.MSG071));
        if (ConfigUtils.getFirstConfig(SplashActivity.this) != null) {
            getMyApplication().sendRegistration();
            return;
        }
        if (ConfigUtils.getSecondConfig(SplashActivity.this) != null && ConfigUtils.getFirstConfig(SplashActivity.this) != null) {
            goHome = true;
            return;
        }
        if ("alreadyAgree".equals(SharedPrefUtils.getAgreeTermsFlag())) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        coverLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on every onResume, so coming back to this screen submits the app info again.
     */
    private void startVersionCheck() {
        loaderText.setText(getString(R.string.MSG072));
        getMyApplication().submitAppInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                proceed();
                break;
            case R.id.tv_terms_action:
                // KMT, KWU and KWT carry the title, URL and title-bar type that WebsiteActivity
                // reads, and "TTB" selects its TTB bar.
                Intent web = new Intent(this, WebsiteActivity.class);
                Bundle webBundle = new Bundle();
                webBundle.putString("KMT", getString(R.string.TITLE028));
                // The current date-time goes in as the v query parameter, so the URL changes with
                // the time it is opened.
                webBundle.putString("KWU", SessionConfig.getInstance().getApiBaseUrl() + "terms_of_Service.html?v=" + UiHelper.getCurrentDateTime());
                webBundle.putString("KWT", "TTB");
                web.putExtras(webBundle);
                startActivity(web);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs before onResume and before any click, so the base URL is in place when the terms
        // link reads it.
        if (isProduction()) {
            SessionConfig.getInstance().setApiBaseUrl("https://service.example" + "/moexapi/");
            SessionConfig.getInstance().setServerUrl("https://service.example");
        } else {
            SessionConfig.getInstance().setApiBaseUrl(ab());
            SessionConfig.getInstance().setApiBaseUrl("https://service.example" + "/moexapi/");
            SessionConfig.getInstance().setServerUrl("https://service.example");
        }
        SessionConfig.getInstance().setToken(cd());
        initViews();
        setupLayoutListeners();
        // The cache is created only when missing, which keeps one already filled in this process.
        if (SessionConfig.getInstance().getPhotoCache() == null) {
            SessionConfig.getInstance().setPhotoCache(new HashMap<>());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startVersionCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Its thread would outlive the screen.
        timer.cancel();
    }

    @Override
    public void onResult(Object code) {
        // code must not be null, since equals is called on it. A Status result sets goHome before
        // proceed, so proceed opens HomeActivity.
        if (code.equals(BaseApi.ApiNames.Version)) {
            onVersionChecked();
        } else if (code.equals(BaseApi.ApiNames.Status)) {
            goHome = true;
            proceed();
        }
    }

    static {
        // Runs when the class loads, so the native ab and cd methods are bound before onCreate
        // calls them.
        System.loadLibrary("moex-lib");
    }

    public static native String ab();

    public static native String cd();

}
