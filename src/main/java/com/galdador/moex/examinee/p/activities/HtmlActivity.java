/*
 * Shows a read-only HTML page in a WebView that is created only once content is ready. Intent
 * extras pick the mode. One mode wraps a news description passed in with the intent. The other
 * sends a signed ResultRequest and, through the ResultListener callbacks, turns each result into
 * tables or cards built by string concatenation from the style arrays below. Loading, error and
 * empty views are switched around that flow, the retry button sends the request again, every
 * tapped link goes to an external ACTION_VIEW intent, and onDestroy tears the WebView down.
 */
package com.galdador.moex.examinee.p.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import accessibility.ResultRequest;
import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.Gson.AccessibilityGson;
import com.galdador.moex.examinee.core.Gson.AccessibilityGson.ResultsBean;
import com.galdador.moex.examinee.core.bean.NewsListBean;
import com.galdador.moex.examinee.core.ui.CustomTitleBarView;

import java.util.Map;

public class HtmlActivity extends BaseActivity implements View.OnClickListener, ResultRequest.ResultListener {

    private CustomTitleBarView titleBar;
    private FrameLayout contentContainer;
    private WebView webView;

    private RelativeLayout loadingView;
    private LinearLayout errorLayout;
    private RelativeLayout emptyView;
    private TextView errorText;
    private RelativeLayout retryButton;

    /**
     * All five come from intent extras in onCreate and are null when an extra is missing.
     * contentType selects the mode in loadContent, serialNo and accessibilityCode go into the
     * request map, and a non-empty linkUrl replaces every tapped link.
     */
    private String contentType, titleText, linkUrl, serialNo, accessibilityCode;
    /**
     * Read as a Serializable extra; only the description mode dereferences it, so that mode needs
     * it to be present.
     */
    private NewsListBean newsBean;


    /**
     * Each array holds CSS declarations without semicolons; buildElement joins them into one style
     * attribute and adds a semicolon after each.
     */
    private String[] clearStyle = {"clear:both"};
    private String[] leftLabelStyle = {"font-size:14px", "color:gray", "float:left"};
    private String[] rightLabelStyle = {"font-size:14px", "color:gray", "float:right"};
    private String[] headerStyle = {"width:calc(100% - 20px)", "height:auto", "padding:5px 10px 0px 10px"};

    private String[] titleStyle = {"width:calc(100% - 20px)", "height:auto", "font-size:20px", "font-weight:bold", "color:black", "padding:5px 10px"};
    private String[] cellStyle = {"border:1px solid black", "text-align:left", "padding:5px"};
    private String[] tableStyle = {"margin:10px", "width:calc(100% - 20px)", "height:auto", "border:1px solid black", "border-collapse:collapse"};
    private String[] paragraphStyle = {"padding:5px 10px 10px 10px", "width:calc(100% - 20px)", "height:auto", "font-size:16px"};
    private String[] sectionStyle = {"padding:15px 10px 0px 10px", "width:calc(100% - 20px)", "height:auto", "font-size:16px"};
    private String[] boxStyle = {"border:1px solid black", "border-radius:3px", "padding:5px", "margin:10px 5px"};
    private String[] wordBreakStyle = {"word-break:break-word"};

    /**
     * Removes the WebView from its container before pausing and destroying it, then drops both
     * references. webView is still null when no page was built (offline, error, empty result or
     * still loading), and then only the container is cleared.
     */
    private void releaseWebView() {
        contentContainer.removeAllViews();

        if (webView != null) {
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }

        contentContainer = null;
    }

    /**
     * Shows the loading view, then either starts the request or, when offline, goes straight to
     * the connection-error state. The map starts from ConfigUtils.getConfigMap and gains two
     * entries keyed by string resources. Results arrive later through this activity's
     * ResultListener methods.
     */
    private void requestData() {
        loadingView.setVisibility(View.VISIBLE);

        if (isNetworkAvailable()) {
            Map<String, String> signatureMap = ConfigUtils.getConfigMap(HtmlActivity.this);
            signatureMap.put(getString(R.string.signature_key_4), serialNo);
            signatureMap.put(getString(R.string.signature_key_3), accessibilityCode);

            new ResultRequest(HtmlActivity.this, signatureMap).execute();
        } else {
            onConnectionError(null);
        }
    }

    /**
     * Works like buildElement but places a raw attribute text after the style attribute. For
     * example, attr colspan="3", tag td and styles {padding:5px} give <td style="padding:5px;"
     * colspan="3">…</td>. When styles is null the attr is dropped too and a bare <tag> is written.
     */
    private String buildElementWithAttr(String attr, String tag, String[] styles, String innerHtml) {
        String html = "";

        if (styles != null) {
            html += "<" + tag + " ";
            html += "style=\"";

            for (int i = 0; i < styles.length; i++) {
                html += styles[i] + ";";
            }

            html += "\"";


            if (attr != null)
                html += " " + attr;

            html += ">";

            html += innerHtml;

            html += "</" + tag + ">";
        } else {
            html += "<" + tag + ">";

            html += innerHtml;

            html += "</" + tag + ">";
        }

        return html;
    }

    /**
     * Wraps innerHtml in an opening and a closing tag, and a non-null styles array becomes one
     * style attribute. For example, span with {font-size:14px, color:gray} and text A gives <span
     * style="font-size:14px;color:gray;">A</span>. An empty array still yields style="". innerHtml
     * is inserted unchanged, so any markup in it renders as markup.
     */
    private String buildElement(String tag, String[] styles, String innerHtml) {
        String html = "";

        if (styles != null) {
            html += "<" + tag + " ";
            html += "style=\"";

            for (int i = 0; i < styles.length; i++) {
                html += styles[i] + ";";
            }

            html += "\"";

            html += ">";

            html += innerHtml;

            html += "</" + tag + ">";
        } else {
            html += "<" + tag + ">";

            html += innerHtml;

            html += "</" + tag + ">";
        }

        return html;
    }

    /**
     * Two-row table for result code 1, pairing header cells from string resources with the
     * result's result and description values.
     */
    private String buildResultTable(ResultsBean bean) {
        String rowHtml = buildElement("tr", null,
                buildElement("th", cellStyle, getString(R.string.accessibility_result_7)) +
                        buildElement("td", cellStyle, bean.getResult()));

        rowHtml += buildElement("tr", null,
                buildElement("th", cellStyle, getString(R.string.accessibility_result_4)) +
                        buildElement("td", cellStyle, bean.getDescription()));

        return buildElement("table", tableStyle, buildElement("tbody", null, rowHtml));
    }

    /**
     * Card for result code 2. It has a header line with the serial number floated left and the
     * date floated right, and an empty clearing div so later blocks start below both floats. Then
     * come the result title, the title paragraph, the items table, an optional extensions table
     * and the extra text, all inside one bordered box.
     */
    private String buildResultCard(ResultsBean bean) {
        String html = "";
        String clearHtml = buildElement("div", clearStyle, "");

        String tmpHtml = "";
        tmpHtml += buildElement("span", leftLabelStyle, getString(R.string.accessibility_result_1) + bean.getSerialNo());
        tmpHtml += buildElement("span", rightLabelStyle, getString(R.string.accessibility_result_3) + bean.getDate());
        tmpHtml += clearHtml;
        html += buildElement("div", headerStyle, tmpHtml);

        html += buildElement("span", titleStyle, getString(R.string.accessibility_result_6) + bean.getResult());
        html += buildElement("div", paragraphStyle, bean.getTitle());

        html += buildItemsTable(bean);

        // Added only for a non-null list. An empty list still yields the section heading and a
        // table holding just the header row.
        if (bean.getExtensions() != null) {
            tmpHtml = "";
            String trHtml = buildElement("tr", null,
                    buildElement("th", cellStyle, getString(R.string.accessibility_result_2)) +
                            buildElement("th", cellStyle, getString(R.string.accessibility_result_5)));

            String tbHtml = "";
            for (int i = 0; i < bean.getExtensions().size(); i++) {
                tmpHtml = buildElement("tr", null,
                        buildElement("td", cellStyle, bean.getExtensions().get(i).getSession()) +
                                buildElement("td", cellStyle, bean.getExtensions().get(i).getTimeInMinute()));

                tbHtml += tmpHtml;
            }

            // The header row sits directly inside the table, before tbody, with no thead around
            // it.
            trHtml += buildElement("tbody", null, tbHtml);

            html += buildElement("div", sectionStyle, getString(R.string.accessibility_result_8));
            html += buildElement("table", tableStyle, trHtml);
        }

        html += buildElement("div", paragraphStyle, bean.getExtra());

        return buildElement("div", boxStyle, html);
    }

    /**
     * Returns an empty string when there are no items, so such a result adds nothing. Otherwise it
     * builds three header cells and one row per item (index, title, result). When the description
     * is not the empty string, it also adds a last row whose single cell spans all three columns.
     */
    private String buildItemsTable(ResultsBean bean) {
        String html = "";
        int rowCount = bean.getItems().size();
        if (rowCount > 0) {
            String theadHtml = buildElement("tr", null,
                    buildElement("th", cellStyle, getString(R.string.accessibility_result_9)) +
                            buildElement("th", cellStyle, getString(R.string.accessibility_result_11)) +
                            buildElement("th", cellStyle, getString(R.string.accessibility_result_10)));

            String tbodyHtml = "";
            for (int i = 0; i < bean.getItems().size(); i++) {
                String rowHtml = buildElement("tr", null,
                        buildElement("td", cellStyle, "" + bean.getItems().get(i).getIndex()) +
                                buildElement("td", cellStyle, bean.getItems().get(i).getTitle()) +
                                buildElement("td", cellStyle, bean.getItems().get(i).getResult()));

                tbodyHtml += rowHtml;
            }

            if (!"".equals(bean.getDescription())) {
                tbodyHtml += buildElement("tr", null,
                        buildElementWithAttr("colspan=\"3\"", "td", cellStyle, bean.getDescription()));
            }

            tbodyHtml = buildElement("tbody", null, tbodyHtml);

            html = theadHtml + tbodyHtml;

            html = buildElement("table", tableStyle, html);

        }

        return html;
    }

    /**
     * Must run after setContentView. The message text and retry button are looked up inside the
     * error layout, and retry clicks go to onClick.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.title_bar);

        contentContainer = findViewById(R.id.content_container);

        loadingView = findViewById(R.id.loading_view);

        errorLayout = findViewById(R.id.error_layout);
        emptyView = findViewById(R.id.content_empty_view);

        errorText = errorLayout.findViewById(R.id.message_view);

        retryButton = errorLayout.findViewById(R.id.retry_button);

        retryButton.setOnClickListener(this);
    }

    /**
     * Only contentType "1" (description) and "2" (request) load anything; any other value,
     * including null, only sets the title.
     */
    private void loadContent() {
        titleBar.setTitleBar("TTB", titleText);

        if ("1".equals(contentType)) {
            loadDescription();
        } else if ("2".equals(contentType)) {
            requestData();
        }
    }

    /**
     * Builds the page from the passed news description. A format-detection meta tag turns off
     * telephone-number detection, and the word-break style on the wrapper div makes long words
     * wrap inside the width.
     */
    private void loadDescription() {
        loadingView.setVisibility(View.GONE);

        String html = buildElement("html", null,
                buildElement("head", null,
                        "<meta name=\"format-detection\" content=\"telephone=no\">") +
                        buildElement("body", null,
                                buildElement("div", wordBreakStyle, newsBean.getBean().getDescription())));

        // Built from the application context and added to the container only now.
        // loadDataWithBaseURL with a null base URL renders the markup string directly.
        webView = new WebView(getApplicationContext());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links open externally, preferring the link passed in with the intent
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Returning true keeps the WebView from navigating. A non-empty linkUrl makes
                // every link open that one address; otherwise the tapped URL opens.
                if (TextUtils.isEmpty(linkUrl))
                    intent.setData(Uri.parse(url));
                else
                    intent.setData(Uri.parse(linkUrl));

                startActivity(intent);

                return true;
            }
        });

        contentContainer.addView(webView);

        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Appends one fragment per result, in order, choosing the builder by result code: 1 gives a
     * summary table, 2 a full card, 3 only the items table, and other codes add nothing. For
     * example, codes 3 and 9, where the code-3 result has no items, leave html empty, so the empty
     * view shows and no WebView is created.
     */
    @Override
    public void onResultsLoaded(AccessibilityGson accessibilityGson) {
        loadingView.setVisibility(View.GONE);

        String html = "";
        for (int i = 0; i < accessibilityGson.getResults().size(); i++) {
            if ("1".equals(accessibilityGson.getResults().get(i).getResultCode())) {
                html += buildResultTable(accessibilityGson.getResults().get(i));
            } else if ("2".equals(accessibilityGson.getResults().get(i).getResultCode())) {
                html += buildResultCard(accessibilityGson.getResults().get(i));
            } else if ("3".equals(accessibilityGson.getResults().get(i).getResultCode())) {
                html += buildItemsTable(accessibilityGson.getResults().get(i));
            }
        }

        if (!"".equals(html)) {
            html = buildElement("html", null,
                    buildElement("body", null, html));

            // Same WebView setup and link handling as the description mode.
            webView = new WebView(getApplicationContext());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Links open externally, preferring the link passed in with the intent
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (TextUtils.isEmpty(linkUrl))
                        intent.setData(Uri.parse(url));
                    else
                        intent.setData(Uri.parse(linkUrl));

                    startActivity(intent);

                    return true;
                }
            });

            contentContainer.addView(webView);

            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also called directly from requestData when offline. The message argument is not shown; a
     * fixed resource string is shown instead.
     */
    @Override
    public void onConnectionError(String message) {
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(getString(R.string.error_message_1));
    }

    @Override
    public void onRequestTimeout(String message) {
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(getString(R.string.error_message_8));
    }

    /**
     * Server-reported errors go to the base-class dialog rather than the inline error layout,
     * which stays hidden.
     */
    @Override
    public void onResultError(String resultCode, String message) {
        loadingView.setVisibility(View.GONE);
        showDlFragment(resultCode, message);
    }

    /**
     * Only the retry button has this listener, so any click hides the error and sends the request
     * again.
     */
    @Override
    public void onClick(View v) {
        errorLayout.setVisibility(View.GONE);
        requestData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        //Edge-to-Edge UI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // On API 35 and later the layout is set again after setDecorFitsSystemWindows(true).
            // Inset listeners then pad the title bar top by the status bar height and the content
            // bottom by the navigation bar height.
            try {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_html);

                LinearLayout titleBarRoot = findViewById(R.id.title_bar_root);
                ViewCompat.setOnApplyWindowInsetsListener(titleBarRoot, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                        int topInset = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        view.setPadding(view.getPaddingLeft(), topInset,
                                view.getPaddingRight(), view.getPaddingBottom());
                        return windowInsets;
                    }
                });

                RelativeLayout contentLayout = findViewById(R.id.content_layout);
                ViewCompat.setOnApplyWindowInsetsListener(contentLayout, new OnApplyWindowInsetsListener() {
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

        // Every field is read before loadContent runs, since the mode and request use them.
        // Without any extras the activity finishes at once.
        if (getIntent().getExtras() != null) {
            contentType = getIntent().getExtras().getString("KHTY");
            titleText = getIntent().getExtras().getString("KHT");
            linkUrl = getIntent().getExtras().getString("KL");
            serialNo = getIntent().getExtras().getString("KHRSN");
            accessibilityCode = getIntent().getExtras().getString("KHAC");

            newsBean = (NewsListBean) getIntent().getExtras().getSerializable("KHND");


            loadContent();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is released before the superclass teardown runs.
        releaseWebView();
        super.onDestroy();
    }
}
