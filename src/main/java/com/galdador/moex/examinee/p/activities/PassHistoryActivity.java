/*
 * Loads the examinee's pass history into a RecyclerView as a list of typed beans. loadHistory
 * shows a single placeholder row of type 3, creating the adapter on first use, and then sends a
 * HistoryRequest. Each callback clears the shared list and refills it with an error row (type 5),
 * an empty marker (type 6) or one type-2 row per entry, then hands it back to the adapter. A retry
 * from the adapter restarts the whole cycle.
 */
package com.galdador.moex.examinee.p.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.Gson.PassGson;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.presentation.adapter.PassHistoryAdapter;
import com.galdador.moex.examinee.core.bean.PassHistoryBean;
import com.galdador.moex.examinee.core.ui.CustomTitleBarView;
import com.galdador.moex.examinee.core.util.ConfigUtils;

import passapi.HistoryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the history of exam passes.
 */
public class PassHistoryActivity extends BaseActivity implements
        HistoryRequest.Callback,
        PassHistoryAdapter.OnRetryListener {

    private CustomTitleBarView titleBar;
    private RecyclerView historyView;
    private PassHistoryAdapter historyAdapter;
    /**
     * One list reused across loads: resetBeans clears it in place instead of replacing it, and
     * every update passes this same list to the adapter.
     */
    private List historyBeans;

    private void resetBeans() {
        if(historyBeans == null) historyBeans = new ArrayList();
        else historyBeans.clear();
    }

    /**
     * Offline it reports through onHistoryNotFound with a null type, so no network shows the same
     * "DNE" row as a not-found response.
     */
    private void fetchHistory() {
        if(isNetworkAvailable()) new HistoryRequest(PassHistoryActivity.this, ConfigUtils.getConfigMap(PassHistoryActivity.this)).execute();
        else onHistoryNotFound(null);
    }

    private void bindViews() {
        titleBar = findViewById(R.id.titleBar);
        historyView = findViewById(R.id.historyView);
        historyView.setLayoutManager(new LinearLayoutManager(PassHistoryActivity.this));
    }

    /**
     * Runs after bindViews has set titleBar and historyView; the adapter must exist before
     * fetchHistory because the offline branch calls onHistoryNotFound, which calls updateBean at
     * once.
     */
    private void loadHistory() {
        titleBar.setTitleBar("TLR", getString(R.string.home_credits_history_title));

        resetBeans();
        PassHistoryBean pl = new PassHistoryBean();
        pl.setType(3);
        historyBeans.add(pl);
        // The first call hands the list to a new adapter; later calls, such as retries, reuse the
        // adapter and pass the refreshed list.
        if(historyAdapter == null) {
            historyAdapter = new PassHistoryAdapter(PassHistoryActivity.this, historyBeans, PassHistoryActivity.this);
            historyView.setAdapter(historyAdapter);
        } else historyAdapter.updateBean(historyBeans);
        fetchHistory();
    }

    @Override
    public void onHistoryNotFound(String type) {
        resetBeans();
        PassHistoryBean pl = new PassHistoryBean();
        pl.setType(5);
        pl.setError("DNE");
        historyBeans.add(pl);
        historyAdapter.updateBean(historyBeans);
    }

    /**
     * Same as onHistoryNotFound except for the error key, which lets the adapter tell the two
     * failures apart.
     */
    @Override
    public void onHistoryServerError(String type) {
        resetBeans();
        PassHistoryBean pl = new PassHistoryBean();
        pl.setType(5);
        pl.setError("DSE");
        historyBeans.add(pl);
        historyAdapter.updateBean(historyBeans);
    }

    @Override
    public void onMessage(String type, String message) {
        showDlFragment(type, message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        titleBar.finishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_history);

        // On API 35 and later the layout is set again and the title bar gets the status-bar height
        // as top padding and the navigation-bar height as bottom padding; exceptions here are
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try{
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_pass_history);

                LinearLayout titleBarLayout = findViewById(R.id.titleBarLayout);
                ViewCompat.setOnApplyWindowInsetsListener(titleBarLayout, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), bottom);
                        return insets;
                    }
                });
            }catch(Exception e){

            }
        }

        bindViews();
        loadHistory();
    }

    @Override
    public void onHistoryLoaded(PassGson passGson) {
        resetBeans();
        // An empty history yields a single type-6 row; three entries yield three type-2 rows
        // carrying date, pass and IP in the order received.
        if(passGson.getHistory().size() == 0) {
            PassHistoryBean pl = new PassHistoryBean();
            pl.setType(6);
            historyBeans.add(pl);
        } else {
            //convert to history beans
            for(int h = 0; h < passGson.getHistory().size(); h++) {
                PassHistoryBean pl = new PassHistoryBean();
                pl.setType(2);
                pl.setDate(passGson.getHistory().get(h).getDate());
                pl.setPass(passGson.getHistory().get(h).getPass());
                pl.setIp(passGson.getHistory().get(h).getIp());
                historyBeans.add(pl);
            }
        }
        historyAdapter.updateBean(historyBeans);
    }

    /**
     * Called from the adapter; starts again with the placeholder row and a fresh request.
     */
    @Override
    public void onHistoryRetry() {
        loadHistory();
    }
}
