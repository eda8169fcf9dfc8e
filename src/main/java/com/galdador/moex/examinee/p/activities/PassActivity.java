/*
 * Shows a time-limited pass code and lets the examinee submit it. Tapping the start area calls
 * requestPass, which blanks the display and sends a PassRequest. Its callback onPassLoaded shows
 * the code and starts a CountDownTimer that moves the screen to state "4" when it runs out. The
 * action button sends a SubmitRequest, and success sets state "2". updateState is the one place
 * that styles the status area and enables the button, and each state it handles cancels the
 * running timer first; the timer and the timerCancelled flag are shared by the callbacks, onStart
 * and onDestroy.
 */
package com.galdador.moex.examinee.p.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.Gson.PassGson;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.ui.CustomTitleBarView;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.UiHelper;

import passapi.PassRequest;
import passapi.SubmitRequest;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

/**
 * Displays exam pass codes, manages countdown timers, and submits pass.
 */
public class PassActivity extends BaseActivity implements
        View.OnClickListener,
        PassRequest.Callback,
        SubmitRequest.Callback {

    private CustomTitleBarView titleBar;
    private RelativeLayout startLayout;
    private Button actionButton;
    private RelativeLayout statusLayout;
    private TextView passText;
    private TextView countdownText;
    /**
     * Holds the most recently started timer; it stays non-null after being cancelled or finishing,
     * so the null checks only matter before the first pass arrives.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set to true when cancelTimer stops an existing timer and back to false on every tick;
     * onStart only requests a pass while it is false.
     */
    private boolean timerCancelled = false;

    /**
     * The flag is marked only when a timer exists, so before the first pass it stays false and
     * onStart keeps requesting.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            timerCancelled = true;
        }
    }

    /**
     * State "3" puts up the dash placeholder before the request goes out; the type goes into the
     * config map under the a_p_type key, "1" from a tap and "0" from onStart, and offline it
     * reports "I", which onRequestFailed turns into state "5".
     */
    private void requestPass(final String type) {
        updateState("3");
        if(isNetworkAvailable()) {
            Map<String, String> map = ConfigUtils.getConfigMap(PassActivity.this);
            map.put(this.getString(R.string.a_p_type), type);
            new PassRequest(PassActivity.this, map).execute();
        } else {
            onRequestFailed("I");
        }
    }

    /**
     * Sends only the config map with no pass type; offline it reports "R", which shows a toast but
     * leaves the current state and timer as they are.
     */
    private void submitPass() {
        if(isNetworkAvailable()) new SubmitRequest(PassActivity.this, ConfigUtils.getConfigMap(PassActivity.this)).execute();
        else onRequestFailed("R");
    }

    /**
     * Must run after the last setContentView, since findViewById searches the layout currently
     * set; both clickable views are routed to onClick.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.titleBar);
        startLayout = findViewById(R.id.startLayout);
        actionButton = findViewById(R.id.actionButton);
        statusLayout = findViewById(R.id.statusLayout);
        passText = findViewById(R.id.passText);
        countdownText = findViewById(R.id.countdownText);

        //add listeners
        startLayout.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    private void setupTitleBar() {
        titleBar.setTitleBar("TTB", getString(R.string.home_credits_pass_title));
        titleBar.setMenu("TPH");
    }

    // Disables the action button, then applies the look of the given state; unknown states only disable it
    private void updateState(String state) {
        actionButton.setClickable(false);
        actionButton.setAlpha(0.5f);
        switch (state) {
            // Pass on screen: the only case that makes the action button clickable again.
            case "1":
                cancelTimer();
                passText.setTextColor(ContextCompat.getColor(this, R.color.orange));
                statusLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.orange));
                actionButton.setClickable(true);
                actionButton.setAlpha(1f);
                break;
            case "2":
                cancelTimer();
                passText.setTextColor(ContextCompat.getColor(this, R.color.green));
                statusLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                countdownText.setText(getString(R.string.a_pass_status_2_title));
                break;
            // Loading placeholder; it also clears any countdown text left from an earlier pass.
            case "3":
                cancelTimer();
                passText.setText("------");
                passText.setTextColor(ContextCompat.getColor(this, R.color.pass_color));
                statusLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pass_color));
                countdownText.setText("");
                break;
            // Reached from the timer's onFinish; the code text stays but is recoloured with
            // pass_color.
            case "4":
                cancelTimer();
                passText.setTextColor(ContextCompat.getColor(this, R.color.pass_color));
                statusLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.pass_color));
                countdownText.setText(getString(R.string.a_pass_status_4_title));
                break;
            // Only the countdown line changes here, so the last pass code and its colours remain.
            case "5":
                cancelTimer();
                countdownText.setText(getString(R.string.a_pass_status_5_title));
                break;
        }
    }

    /**
     * The toast shows for every type, but only a failed pass fetch ("I") moves to state "5"; a
     * failed submit ("R") keeps the pass and timer running.
     */
    @Override
    public void onRequestFailed(String type) {
        UiHelper.showDefaultToast(PassActivity.this);
        if("I".equals(type)) updateState("5");
    }

    /**
     * Same split as onRequestFailed, with a warning toast instead of the default one.
     */
    @Override
    public void onRequestExpired(String type) {
        UiHelper.showWarningToast(PassActivity.this);
        if("I".equals(type)) updateState("5");
    }

    @Override
    public void onMessage(String type, String message) {
        showDlFragment(type, message);
    }

    @Override
    public void onPassLoaded(PassGson passGson) {
        // Only a "200" code counts as success; any other code passes "I" to updateState, which
        // matches no case and just leaves the button disabled before the server's status text is
        // shown.
        if("200".equals(passGson.getCode())) {
            passText.setText(passGson.getPass());
            // updateState("1") cancels the previous pass's timer before the new one is assigned,
            // so two timers never tick together.
            updateState("1");
            // The countdown arrives as seconds in a string: "90" gives 90000 ms; a non-numeric
            // value makes parseInt throw NumberFormatException.
            int countdownTime = Integer.parseInt(passGson.getCountDown()) * 1000;
            countDownTimer = new CountDownTimer(countdownTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    NumberFormat f = new DecimalFormat("00");
                    // With 90000 ms left, min = 1 and sec = 30, shown as "01：30" with a full-width
                    // colon; minutes are taken modulo 60.
                    long min = (millisUntilFinished / 60000) % 60;
                    long sec = (millisUntilFinished / 1000) % 60;

                    countdownText.setText(f.format(min) + "\uff1a" + f.format(sec));
                    // Each tick clears the flag, so while a timer runs, onStart fetches a new
                    // pass.
                    timerCancelled = false;
                }

                @Override
                public void onFinish() {
                    updateState("4");
                }
            }.start();
        } else {
            updateState("I");
            UiHelper.showToast(PassActivity.this, passGson.getStatus());
        }
    }

    @Override
    public void onSubmitResult(PassGson passGson) {
        if("200".equals(passGson.getCode())) {
            // This cancel does not set timerCancelled, but updateState("2") calls cancelTimer,
            // which does, so after a successful submit returning to the screen fetches no new
            // pass.
            if (countDownTimer != null) countDownTimer.cancel();
            updateState("2");
        } else {
            UiHelper.showToast(PassActivity.this, passGson.getStatus());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.startLayout) {
            requestPass("1");
        } else if (id == R.id.actionButton) {
            submitPass();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);

        // On API 35 and later the layout is set again after setDecorFitsSystemWindows(true), then
        // the title bar is padded by the status-bar height and the internal layout by the
        // navigation-bar height; exceptions in this block are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try{
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_pass);

                LinearLayout titleBarLayout = findViewById(R.id.titleBarLayout);
                ViewCompat.setOnApplyWindowInsetsListener(titleBarLayout, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
                        return insets;
                    }
                });

                RelativeLayout internalWidthLayout = findViewById(R.id.internalWidthLayout);
                ViewCompat.setOnApplyWindowInsetsListener(internalWidthLayout, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
                        return insets;
                    }
                });
            }catch(Exception e){

            }
        }

        // Follows the last setContentView so the fields point at the views actually on screen.
        bindViews();
        setupTitleBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from updating views after the activity is destroyed.
        if(countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on first start and on each return to the screen; a type "0" pass is requested
        // unless a cancelled timer has not ticked since.
        if(!timerCancelled) requestPass("0");
    }
}
