/*
 * Shows a web page in an in-app WebView; the URL, title and title-bar style come from the intent
 * extras KWU, KMT and KWT. onCreate inflates the layout and, on Android 15 and later, pads the top
 * bar and the web container for the system bars. initViews then creates the WebView, and
 * setupWebView configures and loads it. A WebViewClient shows the spinner while a page loads, and
 * onDestroy detaches and destroys the WebView.
 */
package com.galdador.moex.examinee.p.activities;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.ui.CustomTitleBarView;
import com.galdador.moex.examinee.core.util.UiHelper;

public class WebsiteActivity extends BaseActivity {
    private CustomTitleBarView titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    private FrameLayout webContainer;
    private Bundle extras;
    private String title = "";
    private String url = "";
    private String type = "";

    private void initViews() {
        titleBar = findViewById(R.id.ctbv_title_bar);
        progressBar = findViewById(R.id.pb_loading);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        webContainer = findViewById(R.id.wv_container);
        // Built in code with the application context and added to wv_container, which is why
        // onDestroy removes it from that container first.
        webView = new WebView(getApplicationContext());
        webContainer.addView(webView);
    }

    private void setupWebView() {
        extras = getIntent().getExtras();
        // Without extras the title bar is left unset and the fields keep their initial values. Any
        // type other than "TTB" gets the TLR bar.
        if (extras != null) {
            title = extras.getString("KMT");
            url = extras.getString("KWU");
            type = extras.getString("KWT");
            if ("TTB".equals(type)) {
                titleBar.setTitleBar("TTB", title);
            } else {
                titleBar.setTitleBar("TLR", title);
            }
        }
        // JavaScript and DOM storage are on for the loaded page, and MIXED_CONTENT_NEVER_ALLOW
        // blocks http subresources on an https page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On error the page is hidden and the spinner stays visible. The toast chosen
                // depends on isNetworkAvailable.
                progressBar.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                if (isNetworkAvailable()) {
                    UiHelper.showDefaultToast(getApplicationContext());
                } else {
                    UiHelper.showWarningToast(getApplicationContext());
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        titleBar.finishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            try {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_web);
                // The top bar gets the status-bar height as top padding and the web container gets
                // the navigation-bar height as bottom padding, so neither is drawn under the
                // system bars. Each listener returns the insets unchanged, so they keep
                // dispatching to other views.
                RelativeLayout topBar = findViewById(R.id.rl_topInset);
                OnApplyWindowInsetsListener topInsetsListener = new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                        int topInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                        // Apply top inset as padding to the view
                        view.setPadding(view.getPaddingLeft(), topInsets, view.getPaddingRight(), view.getPaddingBottom());

                        return insets;
                    }
                };
                ViewCompat.setOnApplyWindowInsetsListener(topBar, topInsetsListener);
                FrameLayout lowerInset = findViewById(R.id.wv_container);
                OnApplyWindowInsetsListener lowerInsetsListener = new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                        int bottomInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                        // Apply bottom inset as padding to the view
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomInsets);

                        return insets;
                    }
                };
                ViewCompat.setOnApplyWindowInsetsListener(lowerInset, lowerInsetsListener);
            }catch (Exception e){}
        }
        // initViews must run first, because setupWebView uses titleBar, webView and progressBar.
        initViews();
        setupWebView();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent and stopped before destroy, because
        // WebView.destroy expects a view that is no longer attached. The fields are then nulled,
        // so the activity holds no references to it.
        webContainer.removeAllViews();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        webContainer = null;
        super.onDestroy();
    }

}
