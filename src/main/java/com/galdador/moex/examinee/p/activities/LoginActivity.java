/*
 * Login screen with a collapsible credentials form above a news list fragment. The first tap on
 * the login button expands the form; a tap while expanded validates both fields and sends a
 * LoginRequest. Its LoginListener callbacks either save the account and token and move to
 * HomeActivity, or restore the button and show an error. The news fragment calls
 * setLoadMoreEnabled, which collapses an expanded form, two toggles switch the fields between
 * masked and plain text, and a second back press within two seconds ends the process.
 */
package com.galdador.moex.examinee.p.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import login.LoginRequest;
import app.exam.list.NewsFragment;
import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.galdador.moex.examinee.core.Gson.BaseGson;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, NewsFragment.ScrollListener, LoginRequest.LoginListener {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    private ImageView settingsButton;
    private EditText accountInput, passwordInput;
    private TextView accountToggle, passwordToggle;
    private ImageView arrowIcon;
    private RelativeLayout loginButton, secondaryButton;
    private ProgressBar loadingBar;
    private RelativeLayout formPanel, footerLayout;
    private Fragment fragment;

    /**
     * Both fields start masked and the form starts collapsed. formExpanded decides whether a login
     * tap submits or expands.
     */
    private boolean accountMasked = true;
    private boolean passwordMasked = true;
    private boolean formExpanded = false;
    /**
     * Pixel heights read from dimension resources when either animation initializes; both
     * animation classes share them.
     */
    private int expandedHeight, collapsedHeight;
    private String userAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout setup and the Firebase token lookup share one try block; a failure is only
        // printed.
        try {
            setContentView(R.layout.activity_login);

            //Get device Token
            FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Android 12 (API 31) 禁止 Overlay
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API 31, overlay windows of other apps are hidden while this window is shown.
            getWindow().setHideOverlayWindows(true);
        }

        //Edge-to-Edge UI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // On API 35 and later the layout is set again after the decor stops fitting system
            // windows. Inset listeners pad the main content top by the status bar height and the
            // fragment holder bottom by the navigation bar height, so neither sits under the
            // system bars.
            try {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
                setContentView(R.layout.activity_login);

                LinearLayout mainContent = findViewById(R.id.main_content);
                ViewCompat.setOnApplyWindowInsetsListener(mainContent, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                        int topInset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        view.setPadding(view.getPaddingLeft(), topInset,
                                view.getPaddingRight(), view.getPaddingBottom());
                        return windowInsets;
                    }
                });

                FrameLayout fragmentHolder = findViewById(R.id.fragment_holder);
                ViewCompat.setOnApplyWindowInsetsListener(fragmentHolder, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                        int bottomInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                                view.getPaddingRight(), bottomInset);
                        return windowInsets;
                    }
                });
            } catch (Exception e) {

            }
        }
        //結束 Edge-to-Edge UI

        bindViews();
        initForm();
    }

    /**
     * Touch filtering makes the inputs and buttons ignore touches while another visible window
     * covers them. Settings, login and both toggles send their clicks to onClick.
     */
    private void bindViews() {
        settingsButton = findViewById(R.id.settings_button);

        accountInput = findViewById(R.id.account_input);
        accountInput.setFilterTouchesWhenObscured(true);
        passwordInput = findViewById(R.id.password_input);
        passwordInput.setFilterTouchesWhenObscured(true);

        passwordToggle = findViewById(R.id.password_toggle);

        arrowIcon = findViewById(R.id.arrow_icon);

        loginButton = findViewById(R.id.login_button);
        loginButton.setFilterTouchesWhenObscured(true);
        loadingBar = findViewById(R.id.loading_bar);

        secondaryButton = findViewById(R.id.secondary_button);
        secondaryButton.setFilterTouchesWhenObscured(true);

        footerLayout = findViewById(R.id.footer_layout);

        formPanel = findViewById(R.id.form_panel);


        settingsButton.setOnClickListener(LoginActivity.this);
        loginButton.setOnClickListener(LoginActivity.this);

        accountToggle = findViewById(R.id.account_toggle);
        accountToggle.setOnClickListener(LoginActivity.this);
        passwordToggle.setOnClickListener(LoginActivity.this);
    }

    /**
     * Tints the spinner white and prefills the account from ConfigUtils.getSecondConfig. The
     * AllCaps filter then forces typed account text to upper case. Each watcher shows its field's
     * toggle only while the trimmed text is non-empty. The news fragment goes into the fragment
     * holder.
     */
    private void initForm() {
        loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(LoginActivity.this, R.color.white_color),
                PorterDuff.Mode.SRC_ATOP);

        String userInfo = ConfigUtils.getSecondConfig(LoginActivity.this);

        accountInput.setText(userInfo);
        accountInput.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim() == null || "".equals(s.toString().trim())) {
                    accountToggle.setVisibility(View.GONE);
                } else {
                    accountToggle.setVisibility(View.VISIBLE);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim() == null || "".equals(s.toString().trim())) {
                    passwordToggle.setVisibility(View.GONE);
                } else {
                    passwordToggle.setVisibility(View.VISIBLE);
                }
            }
        });

        fragment = new NewsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, fragment, "FH").commit();
    }

    /**
     * Both trimmed fields must be non-empty, or a dialog shows a validation message. With a
     * network, the spinner replaces the login button until a callback restores it. The trimmed
     * account is kept in userAccount for onLoginSuccess, and the password is also sent trimmed.
     */
    private void attemptLogin() {
        userAccount = accountInput.getText().toString().trim();

        if (userAccount.trim().length() != 0 &&
                passwordInput.getText().toString().trim().length() != 0) {

            if (isNetworkAvailable()) {
                loadingBar.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);

                Map<String, String> map = new HashMap<>();
                map.put(getString(R.string.login_key_1), userAccount);
                map.put(getString(R.string.login_key_2), passwordInput.getText().toString().trim());

                LoginRequest request = new LoginRequest(LoginActivity.this, map);
                request.execute();
            } else {
                onNoConnection(null);
            }
        } else {
            showDlFragment("DLIE", getString(R.string.login_7));
        }
    }

    /**
     * The flag changes at once, before the 250 ms animation ends.
     */
    private void collapseForm() {
        Animation animation = new CollapseAnimation();
        animation.setDuration(250);
        formPanel.startAnimation(animation);
        formExpanded = false;
    }

    /**
     * Shrinks the panel from expandedHeight to collapsedHeight. With heights of 300 and 100 px, at
     * interpolatedTime 0.5 the height is 300 - (int)(200 * 0.5) = 200, and at 1.0 it is 100. The
     * arrow is set to 90 degrees on every frame.
     */
    class CollapseAnimation extends Animation {

        /**
         * Overrides Animation.initialize, which runs before the first frame, so both heights are
         * set before applyTransformation reads them.
         */
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            collapsedHeight = (int) getResources().getDimension(R.dimen.login_form_panel_height_2);
            expandedHeight = (int) getResources().getDimension(R.dimen.login_form_panel_height_1);
        }

        @Override
        public boolean willChangeBounds() {
            // True because every frame changes the panel's height and so its bounds.
            return true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            formPanel.getLayoutParams().height = expandedHeight - (int) ((expandedHeight - collapsedHeight) * interpolatedTime);
            formPanel.requestLayout();
            arrowIcon.setRotation(90);
        }
    }

    private void expandForm() {
        Animation animation = new ExpandAnimation();
        animation.setDuration(250);
        formPanel.startAnimation(animation);
        formExpanded = true;
    }

    /**
     * Mirror of CollapseAnimation. With the same heights, the height is 100 + 100 = 200 at 0.5 and
     * ends at 300, and the arrow goes back to 0 degrees.
     */
    class ExpandAnimation extends Animation {

        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            collapsedHeight = (int) getResources().getDimension(R.dimen.login_form_panel_height_2);
            expandedHeight = (int) getResources().getDimension(R.dimen.login_form_panel_height_1);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            formPanel.getLayoutParams().height = collapsedHeight + (int) ((expandedHeight - collapsedHeight) * interpolatedTime);
            formPanel.requestLayout();
            arrowIcon.setRotation(0);
        }
    }

    /**
     * Saves the account captured at submit time with the returned token and asks the application
     * to send its registration. It then opens HomeActivity and finishes, so back does not return
     * here.
     */
    @Override
    public void onLoginSuccess(BaseGson baseGson) {
        ConfigUtils.saveConfig(LoginActivity.this, userAccount, baseGson.getToken());
        getMyApplication().sendRegistration();
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNoConnection(String responseCode) {
        // Also called from attemptLogin when offline, before the spinner is shown.
        UiHelper.showDefaultToast(LoginActivity.this);
    }

    @Override
    public void onLoginFinished(String responseCode) {
        UiHelper.showWarningToast(LoginActivity.this);
    }

    @Override
    public void onLoginError(String resultCode, String message) {
        // Brings back the login button hidden in attemptLogin and shows the server message.
        loadingBar.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        showDlFragment("DLIE", message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press more than 2000 ms after the last toast shows the toast again and restarts the
        // window; a press inside it moves the task back and kills the process. Both paths return
        // true, so the default back action never runs.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                UiHelper.showToast(LoginActivity.this, getString(R.string.global_27) + getString(R.string.app_name));
            } else {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_button:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, SettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KSC", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_left_to_right_enter,
                        R.anim.anim_slide_left_to_right_exit);
                break;
            case R.id.account_toggle:
                // Switches the account field between plain text and password input type, relabels
                // the toggle, and moves the cursor to the end of the text.
                if (accountMasked) {
                    accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    accountToggle.setText(getString(R.string.login_8));
                } else {
                    accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    accountToggle.setText(getString(R.string.login_11));
                }

                accountInput.setSelection(accountInput.getText().length());

                accountMasked = !accountMasked;
                break;
            case R.id.password_toggle:
                if (passwordMasked) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordToggle.setText(getString(R.string.login_8));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setText(getString(R.string.login_11));
                }

                passwordInput.setSelection(passwordInput.getText().length());

                passwordMasked = !passwordMasked;
                break;
            case R.id.login_button:
                // The first tap only expands the form; the request is sent on a tap while the form
                // is expanded.
                if (formExpanded) {
                    attemptLogin();
                } else {
                    expandForm();
                }
                break;
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Called by the news fragment; the form collapses only when it is expanded and loading
        // more is being enabled.
        if (formExpanded && enabled)
            collapseForm();
    }
}
