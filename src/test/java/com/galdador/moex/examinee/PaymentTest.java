/*
 * Tests the payment slip, which is opened either from the exam list's payment button or directly
 * with a serial number in the KHRSN extra. The slip loads from the test server into a list: a
 * label-table row, then a payment-method row with three barcodes and a brightness toggle. loaded()
 * waits until row 0 is no longer the loading type before any check. row() scrolls, idles and lays
 * out a tall list so the requested holder is bound. Further tests cover the toggle, a slip with no
 * record, the offline footer and its retry, and an intent with no extras.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.p.activities.HomeActivity;
import com.galdador.moex.examinee.p.activities.PaymentActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.exam.list.ExamListPage;

/**
 * The payment slip opened from an unpaid exam, its barcodes and the brightness switch.
 */
public class PaymentTest extends AppTestBase {

    /**
     * Scrolls, lets 400 ms of main-looper time pass for the scroll, then lays the list out at
     * 1080×4000 so both rows fit. It throws if the holder is still missing.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static PaymentActivity slip(String serialNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("KHRSN", serialNo);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static RecyclerView loaded(PaymentActivity payment) {
        RecyclerView list = payment.findViewById(R.id.paymentView);
        // Type 3 is the loading row. Any other first type means the request has finished, whether
        // with data, an empty row or an error footer.
        waitFor(() -> list.getAdapter().getItemViewType(0) != 3);
        return list;
    }

    @Test
    public void unpaidExamOpensSlipWithLabelsAndThreeBarcodesOfItsMethod() throws Exception {
        signIn("A123456789", "pass1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView exams = null;
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExamListPage) {
                exams = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView examList = exams;
        waitFor(() -> examList.getAdapter().getItemCount() > 1);
        row(examList, 0).findViewById(R.id.exam_payment_button).performClick();
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        RecyclerView list = loaded(payment);
        // Two rows: the label table and one payment method.
        assertEquals(2, list.getAdapter().getItemCount());
        // a redraw binds the table again without adding its rows twice
        list.getAdapter().notifyDataSetChanged();
        // The six label rows checked below would appear twice if the rebind appended rows again.
        TableLayout table = row(list, 0).findViewById(R.id.labelTable);
        String[] lines = new String[table.getChildCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = ((TextView) table.getChildAt(i).findViewById(R.id.itemLabel)).getText() + "="
                    + ((TextView) table.getChildAt(i).findViewById(R.id.itemContent)).getText();
        }
        assertArrayEquals(new String[] {"身分證號=A123456789", "考試名稱=114年第二次專門職業及技術人員高等考試",
                "類科=社會工作師", "考區=臺北", "應繳金額=1800元", "繳費期限=2025/08/20"}, lines);

        View method = row(list, 1);
        assertEquals("超商代收", ((TextView) method.findViewById(R.id.methodTitle)).getText().toString());
        String[] codes = {"250820E7A", "0000011410100015", "082071000001800"};
        int[] views = {R.id.barcodeView1, R.id.barcodeView2, R.id.barcodeView3};
        for (int i = 0; i < 3; i++) {
            View barcode = method.findViewById(views[i]);
            assertEquals(codes[i], ((TextView) barcode.findViewById(R.id.barcodeText)).getText().toString());
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.barcodeImage)).getDrawable()).getBitmap();
            // Each barcode bitmap is six times as wide as it is high, for example 600×100.
            assertEquals(bitmap.getWidth() / 6, bitmap.getHeight());
            int dark = 0;
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Counts black pixels along the middle scanline. More than three per character
                // shows that real bars were drawn, for example over 27 for the nine-character
                // first code.
                dark += bitmap.getPixel(x, bitmap.getHeight() / 2) == Color.BLACK ? 1 : 0;
            }
            assertTrue("bars of " + codes[i], dark > codes[i].length() * 3);
        }
    }

    @Test
    public void switchRaisesBrightnessToFullAndRestoresTheStartValue() throws Exception {
        signIn("A123456789", "pass1234");
        PaymentActivity payment = slip("11410200231");
        // The starting value is saved because the second click must restore exactly this value.
        float start = payment.getWindow().getAttributes().screenBrightness;
        View toggle = row(loaded(payment), 1).findViewById(R.id.methodToggle);
        toggle.performClick();
        // The first click turns the window brightness to full, 1f.
        assertEquals(1f, payment.getWindow().getAttributes().screenBrightness, 0f);
        toggle.performClick();
        assertEquals(start, payment.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void noRecordShowsEmptyRowOfflineFooterReloadsAndNoExtrasCloses() throws Exception {
        signIn("A123456789", "pass1234");
        RecyclerView paid = loaded(slip("11410400342"));
        assertEquals(1, paid.getAdapter().getItemCount());
        // This serial gives a single row of type 6, the empty row.
        assertEquals(6, paid.getAdapter().getItemViewType(0));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // Offline, loaded() returns as soon as the error footer replaces the loading row.
        RecyclerView offline = loaded(slip("11410100015"));
        View footer = row(offline, 0);
        assertEquals("網路連線異常，請稍後再試", ((TextView) footer.findViewById(R.id.footerText)).getText().toString());
        shadowOf(manager).setActiveNetworkInfo(online);
        // With the network restored, tapping the footer reloads the slip and its two rows appear.
        footer.findViewById(R.id.footerContainer).performClick();
        waitFor(() -> offline.getAdapter().getItemCount() == 2);

        // Without the KHRSN extra the activity finishes as it is set up.
        assertTrue(Robolectric.buildActivity(PaymentActivity.class).setup().get().isFinishing());
    }
}
