/*
 * Shows payment details for the registration number passed in the launch intent, and lets the
 * adapter switch the window to full brightness and back. loadPayment puts a placeholder row (type
 * 3) in the list, creating the adapter on first use, then sends a PaymentRequest keyed by that
 * number. The callbacks clear the shared list and rebuild it as a details row plus method rows, an
 * empty marker or an error row. onCreate records the window's starting brightness so onToggled can
 * switch between it and full brightness.
 */
package com.galdador.moex.examinee.p.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.Gson.PaymentGson;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.presentation.adapter.PaymentAdapter;
import com.galdador.moex.examinee.core.bean.PaymentBean;
import com.galdador.moex.examinee.core.ui.CustomTitleBarView;
import com.galdador.moex.examinee.core.util.ConfigUtils;

import paymentapi.PaymentRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows exam payment details and allows raising screen brightness during payment.
 */
public class PaymentActivity extends BaseActivity implements
        PaymentAdapter.PaymentListener,
        PaymentRequest.Callback {

    private CustomTitleBarView titleBar;
    private RecyclerView paymentView;
    private PaymentAdapter paymentAdapter;
    /**
     * One list reused across loads and handed to the adapter on every update.
     */
    private List paymentBeans;

    /**
     * Read once in onCreate from the "KHRSN" extra and sent with every request, reloads included.
     */
    private String registrationNo;

    /**
     * Window brightness when the activity was created, written back when the toggle is turned off;
     * if the window had no override this is BRIGHTNESS_OVERRIDE_NONE, which hands control back to
     * the system setting.
     */
    private float originalBrightness;
    /**
     * Set to BRIGHTNESS_OVERRIDE_FULL (1.0f, the top of the override range) in onCreate and
     * applied by onToggled(true).
     */
    private float maxBrightness;

    private void resetBeans() {
        if(paymentBeans == null) paymentBeans = new ArrayList();
        else paymentBeans.clear();
    }

    /**
     * Adds registrationNo to the config map under the a_khrsn key; offline it goes to
     * onPaymentNotFound with a null type.
     */
    private void fetchPayment() {
        if(isNetworkAvailable()) {
            Map<String, String> map = ConfigUtils.getConfigMap(PaymentActivity.this);
            map.put(PaymentActivity.this.getString(R.string.a_khrsn), registrationNo);
            new PaymentRequest(PaymentActivity.this, map).execute();
        } else onPaymentNotFound(null);
    }

    private void bindViews() {
        titleBar = findViewById(R.id.titleBar);
        paymentView = findViewById(R.id.paymentView);
        paymentView.setLayoutManager(new LinearLayoutManager(PaymentActivity.this));
    }

    /**
     * Needs bindViews and registrationNo done first; the adapter is created before fetchPayment
     * because the offline branch updates it straight away.
     */
    private void loadPayment() {
        titleBar.setTitleBar("TTB", getString(R.string.home_credits_payment_title));

        resetBeans();
        PaymentBean pl = new PaymentBean();
        pl.setType(3);
        paymentBeans.add(pl);
        if(paymentAdapter == null) {
            paymentAdapter = new PaymentAdapter(PaymentActivity.this, paymentBeans, PaymentActivity.this);
            paymentView.setAdapter(paymentAdapter);
        } else paymentAdapter.updateBean(paymentBeans);
        fetchPayment();
    }

    @Override
    public void onPaymentLoaded(PaymentGson paymentGson) {
        resetBeans();
        // A null ID number is treated as no payment and shows a single type-6 row.
        if(paymentGson.getPayment().getIdNo() != null) {
            // label and content are paired by index, six pairs in all; the fee is shown with the
            // a_exam_fee_unit string appended to it.
            String[] label = new String[]{this.getString(R.string.a_npin), this.getString(R.string.a_exam_name), this.getString(R.string.a_kind_name), this.getString(R.string.a_area_name), this.getString(R.string.a_pyt_rxf_amt), this.getString(R.string.a_due_date)};
            String[] content = new String[]{paymentGson.getPayment().getIdNo(), paymentGson.getPayment().getExamName(), paymentGson.getPayment().getKindName(), paymentGson.getPayment().getAreaName(), paymentGson.getPayment().getExamFee() + this.getString(R.string.a_exam_fee_unit), paymentGson.getPayment().getDueDate()};
            PaymentBean pm = new PaymentBean();
            pm.setType(2);
            pm.setPaymentLabel(label);
            pm.setPaymentContent(content);
            paymentBeans.add(pm);
            //loop methods, keeping only method code "1"
            for(int sm = 0; sm < paymentGson.getPayment().getMethods().size(); sm++) {
                // With method codes "1", "2", "1" the list gets the details row and two type-7
                // rows; other codes add nothing.
                if("1".equals(paymentGson.getPayment().getMethods().get(sm).getMethodCode())) {
                    PaymentBean psm = new PaymentBean();
                    psm.setType(7);
                    psm.setMethodsBean(paymentGson.getPayment().getMethods().get(sm));
                    paymentBeans.add(psm);
                }
            }
        } else {
            PaymentBean pl = new PaymentBean();
            pl.setType(6);
            paymentBeans.add(pl);
        }
        paymentAdapter.updateBean(paymentBeans);
    }

    @Override
    public void onToggled(boolean toggled) {
        // Each branch writes the attributes back with setAttributes, since editing the
        // LayoutParams object alone does not change the window.
        if(toggled) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = maxBrightness;
            window.setAttributes(params);
        } else {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = originalBrightness;
            window.setAttributes(params);
        }
    }

    /**
     * The adapter's detail action reloads everything, starting from the placeholder row.
     */
    @Override
    public void onDetailClick() {
        loadPayment();
    }

    @Override
    public void onPaymentNotFound(String type) {
        resetBeans();
        PaymentBean pl = new PaymentBean();
        pl.setType(5);
        pl.setError("DNE");
        paymentBeans.add(pl);
        paymentAdapter.updateBean(paymentBeans);
    }

    /**
     * Same shape as onPaymentNotFound with a different error key.
     */
    @Override
    public void onPaymentServerError(String type) {
        resetBeans();
        PaymentBean pl = new PaymentBean();
        pl.setType(5);
        pl.setError("DSE");
        paymentBeans.add(pl);
        paymentAdapter.updateBean(paymentBeans);
    }

    @Override
    public void onMessage(String type, String message) {
        showDlFragment(type, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        //set max brightness
        maxBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        //get original brightness
        originalBrightness = getWindow().getAttributes().screenBrightness;

        // On API 35 and later the layout is set again and the title bar is padded by the
        // status-bar height on top and the navigation-bar height at the bottom; exceptions here
        // are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try{
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_payment);

                LinearLayout titleBarLayout = findViewById(R.id.titleBarLayout);
                ViewCompat.setOnApplyWindowInsetsListener(titleBarLayout, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), bottom);
                        return insets;
                    }
                });
            }catch(Exception e){

            }
        }

        bindViews();
        // Without extras there is no registration number to query, so the activity closes instead
        // of loading.
        if(getIntent().getExtras() != null) {
            registrationNo = getIntent().getExtras().getString("KHRSN");
            loadPayment();
        } else finish();
    }
}
