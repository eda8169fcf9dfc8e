/*
 * Builds the settings screen: a title bar and download row chosen by the session status passed in
 * the intent, a version label with the phone service code appended, and a list of menu actions.
 * One menu item opens the terms page in WebsiteActivity. One shows the service code in a toast,
 * and it appears only when that code is non-empty. The others open moex_redirect.html pages
 * through ACTION_VIEW, told apart by a tomoex number and carrying a date v parameter. onLogout
 * runs LogoutTask when a config value is present and a network is available, and otherwise goes to
 * onTimeout or a toast. Task results come back through this class's listener methods.
 */
package com.galdador.moex.examinee.p.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.Gson.BaseGson;
import com.galdador.moex.examinee.presentation.adapter.ActionAdapter;
import com.galdador.moex.examinee.core.ui.CustomTitleBarView;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.UiHelper;

import app.dialog.MessageDialogFragment;
import network.PhoneServiceCodeHelper;
import app.model.ActionItem;
import task.LogoutTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements three roles: click listener for the download row, callbacks for the message dialog,
 * and listener for LogoutTask results.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, MessageDialogFragment.Callbacks, LogoutTask.Listener {

    // 驗證資訊
    private String sessionStatus;

    // 標題列
    private CustomTitleBarView titleBar;

    // 功能列表
    private RecyclerView menuList;

    // 功能名稱
    private ActionAdapter menuAdapter;

    /**
     * Hidden when sessionStatus is "1". Clicking it opens the "DL" dialog.
     */
    private RelativeLayout downloadLayout;

    // App 版號
    private TextView versionText;

    /**
     * Used by the KOP menu item. The current date is appended as v after tomoex=6 on the API base
     * URL.
     */
    private Intent buildRedirectIntent() {
        return new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(SessionConfig.getInstance().getApiBaseUrl() + "moex_redirect.html" + "?tomoex=6" + "&v=" + UiHelper.getCurrentDate()));
    }

    /**
     * Builds the intent for WebsiteActivity with the KTS title, the terms page URL carrying a
     * date-time v value, and "TLR" under the keys KMT, KWU and KWT.
     */
    private Intent buildTermsIntent() {
        Bundle bundle = new Bundle();
        bundle.putString("KMT", getString(R.string.KTS));
        bundle.putString("KWU", SessionConfig.getInstance().getApiBaseUrl() + "terms_of_Service.html" + "?v=" + UiHelper.getCurrentDateTime());
        bundle.putString("KWT", "TLR");

        Intent intent = new Intent(SettingActivity.this, WebsiteActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Items appear in the order they are added, and every item uses type 2. Each URL is built when
     * the item is clicked, so v carries the date of the click, not the date the menu was built.
     */
    private void setupMenu() {//設定選單內容
        List<ActionItem> menus = new ArrayList<>();

        menus.add(new ActionItem(2, getString(R.string.KTS), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = buildTermsIntent();
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }));

        // The toast reads the service code again at click time instead of reusing the value
        // checked here.
        if (!TextUtils.isEmpty(PhoneServiceCodeHelper.getServiceCode(this))) {
            menus.add(new ActionItem(2, getString(R.string.KSC), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiHelper.showToast(SettingActivity.this, PhoneServiceCodeHelper.getServiceCode(SettingActivity.this));
                }
            }));
        }

        // This item and the next three differ only in title and tomoex value (1, 2, 3 and 4).
        menus.add(new ActionItem(2, "考畢試題", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(SessionConfig.getInstance().getApiBaseUrl() + "moex_redirect.html" + "?tomoex=1" + "&v=" + UiHelper.getCurrentDate()));
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }));

        menus.add(new ActionItem(2, "我可以考那些國家考試?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(SessionConfig.getInstance().getApiBaseUrl() + "moex_redirect.html" + "?tomoex=2" + "&v=" + UiHelper.getCurrentDate()));
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }));

        menus.add(new ActionItem(2, "命題大綱", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(SessionConfig.getInstance().getApiBaseUrl() + "moex_redirect.html" + "?tomoex=3" + "&v=" + UiHelper.getCurrentDate()));
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }));

        menus.add(new ActionItem(2, "國家考試常見問答", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(SessionConfig.getInstance().getApiBaseUrl() + "moex_redirect.html" + "?tomoex=4" + "&v=" + UiHelper.getCurrentDate()));
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }));

        menus.add(new ActionItem(2, getString(R.string.KOP), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = buildRedirectIntent();
                if (intent != null) {
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }));

       // The title is read with getString from the given resource id. The link uses tomoex value
       // 7.
       menus.add(new ActionItem(2, getString(2131755163), new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(
                       Intent.ACTION_VIEW,
                       Uri.parse(SessionConfig.getInstance().getApiBaseUrl() + "moex_redirect.html" + "?tomoex=7" + "&v=" + UiHelper.getCurrentDate()));
               startActivity(intent);
               overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
           }
       }));

        // Each call creates and sets a new adapter, replacing any earlier one.
        menuAdapter = new ActionAdapter(this, this, menus);
        menuList.setAdapter(menuAdapter);
    }

    /**
     * Must follow the final setContentView. Only the download row gets this class as click
     * listener.
     */
    private void bindViews() {
        this.titleBar = findViewById(R.id.settingTitleBar);
        this.menuList = findViewById(R.id.settingMenuList);
        this.downloadLayout = findViewById(R.id.settingDownloadLayout);
        this.versionText = findViewById(R.id.settingVersionText);

        downloadLayout.setOnClickListener(this);
    }

    /**
     * A status of "1" gives the KST title and hides the download row. Any other value, including
     * null, gives the KSK title.
     */
    private void setupView() {
        if ("1".equals(sessionStatus)) {
            titleBar.setTitleBar("TLR", getString(R.string.KST));
            downloadLayout.setVisibility(View.GONE);
        } else {
            titleBar.setTitleBar("TLR", getString(R.string.KSK));
        }
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setNestedScrollingEnabled(false);

        String serviceCode = PhoneServiceCodeHelper.getServiceCode(this);
        // For example, a service code "A1" appends "(A1)". A null code appends nothing, but an
        // empty code appends empty parentheses, while the menu leaves out the service code item
        // when the code is empty.
        String version = "v1.1.27" + (serviceCode == null ? "" : "(" + serviceCode + ")");
        versionText.setText(version);

        setupMenu();
    }

    @Override
    public void onLogoutSuccess(BaseGson response) {
        onTimeout();
    }

    @Override
    public void onLogout() {
        Map<String, String> config = ConfigUtils.getConfigMap(this);
        // If there is no value under this config key, the code goes straight to onTimeout without
        // a network call. If there is a value, logout runs only when a network is available;
        // otherwise the no-connection toast is shown.
        if (config.get(getString(2131755057)) != null) {
            if (isNetworkAvailable()) {
                // Runs with the config map read above. Success, failure and network errors return
                // through the listener methods below.
                new LogoutTask(this, config).execute();
            } else {
                onNoConnection(null);
            }
        } else {
            onTimeout();
        }
    }

    @Override
    public void onNoConnection(String code) {
        // The code is ignored, and only the default toast is shown.
        UiHelper.showDefaultToast(this);
    }

    @Override
    public void onNetError(String code) {
        // The code is ignored, and only the warning toast is shown.
        UiHelper.showWarningToast(this);
    }

    @Override
    public void onLogoutFailed(String code, String message) {
        // Only the message reaches the "DLOE" dialog. The code is dropped.
        showDlFragment("DLOE", message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the title bar's finishActivity is called after the
        // default back handling.
        titleBar.finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settingDownloadLayout:
                showDlFragment("DL", "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // On VANILLA_ICE_CREAM and later, the outer root gets top padding from the status bar and
        // the inner root gets bottom padding from the navigation bar, each keeping its other
        // sides. Any exception leaves both unpadded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_setting);

                LinearLayout rootEdge = findViewById(R.id.settingRootEdge);
                LinearLayout rootInner = findViewById(R.id.settingRoot);

                ViewCompat.setOnApplyWindowInsetsListener(rootEdge, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
                        return insets;
                    }
                });

                ViewCompat.setOnApplyWindowInsetsListener(rootInner, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
                        return insets;
                    }
                });

            } catch (Exception ignore) {
            }
        }
        // Runs after the layout may have been set again above, so the fields point at the views on
        // screen.
        bindViews();

        if (getIntent().getExtras() != null) {
            sessionStatus = getIntent().getExtras().getString("KSC");
            setupView();
        }

        // setupView reads sessionStatus, so it must follow the extras lookup. With no extras the
        // status stays null and the KSK title is used.
        setupView();
    }
}
