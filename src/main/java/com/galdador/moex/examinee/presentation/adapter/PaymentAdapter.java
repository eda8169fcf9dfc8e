/*
 * Renders a payment screen from a list of PaymentBean entries, and each entry picks its row kind
 * through getType. The kinds are a table of label/content pairs, a payment method card with a
 * toggle and three barcodes, a loading spinner, a footer, and an empty placeholder. Types 2, 3, 5,
 * 6 and 7 are used as they are and every other type falls back to 3, the spinner row, so each
 * position gets a holder. Toggle changes and footer taps go to the PaymentListener given at
 * construction. updateBean swaps in a new list and redraws every row.
 */
package com.galdador.moex.examinee.presentation.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.core.bean.PaymentBean;
import com.galdador.moex.examinee.core.ui.CustomBarcodeView;
import com.galdador.moex.examinee.core.util.ClassTag;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter {

    private ClassTag log = ClassTag.of(getClass());

    private Context context;
    private List items;
    /**
     * The toggle and footer handlers call this listener directly, so it must be set before the
     * user can flip the switch or tap the footer.
     */
    public PaymentListener listener;
    public interface PaymentListener {

        /**
         * Receives the switch's new checked state on every change.
         */
        void onToggled(boolean toggled);
        /**
         * Fired when the footer row is tapped; no item data is passed.
         */
        void onDetailClick();
    }

    public PaymentAdapter(Context context, List items, PaymentListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown types fall back to the spinner row; for example, a type of 4 gives view type 3.
        int type = ((PaymentBean) items.get(position)).getType();
        if (type == 2 || type == 3
                || type == 5 || type == 7 || type == 6) {
            return type;
        } else {
            return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                              int viewType) {
        // Every value that getItemViewType can return has a case here, so a holder is created for
        // each position.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 2:
                View labelTableView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492930, parent,
                                false);
                viewHolder = new PaymentLabelTableHolder(labelTableView);
                break;
            case 7:
                View methodView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492931, parent,
                                false);
                viewHolder = new PaymentMethodHolder(methodView);
                break;
            case 3:
                View progressView = LayoutInflater.from(parent.getContext())
                            .inflate(2131492943, parent,
                                false);
                viewHolder = new PaymentProgressHolder(progressView);
                break;
            case 5:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492942, parent,
                                false);
                viewHolder = new PaymentFooterHolder(footerView);
                break;
            case 6:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492944, parent,
                                false);
                viewHolder = new PaymentEmptyHolder(emptyView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {

        // The list must hold only PaymentBean objects, because the cast runs for every row kind.
        PaymentBean item = (PaymentBean) items.get(position);

        if (holder instanceof PaymentLabelTableHolder) {
            PaymentLabelTableHolder labelTableHolder = (PaymentLabelTableHolder) holder;
            View row = null;
            // A holder bound before still holds the rows of that bind.
            labelTableHolder.labelTable.removeAllViews();
            // Rows are inserted at index 0 from last to first, so they end up in order
            for (int i = item.getPaymentLabel().length - 1; i >= 0 ; i--) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row view is inflated for every label on each bind; rows are never reused
                // between binds.
                row = inflater.inflate(2131492935,
                        null);

                TextView labelText = row.findViewById(R.id.itemLabel);
                TextView contentText = row.findViewById(R.id.itemContent);

                // Labels and contents are paired by index, so getPaymentContent needs at least as
                // many entries as getPaymentLabel. With three labels the loop runs i = 2, 1, 0,
                // and inserting each row at the front yields the order 0, 1, 2.
                labelText.setText(item.getPaymentLabel()[i]);
                contentText.setText(item.getPaymentContent()[i]);

                labelTableHolder.labelTable.addView(row, 0);
            }
        } else if (holder instanceof PaymentMethodHolder) {
            PaymentMethodHolder methodHolder = (PaymentMethodHolder) holder;
            methodHolder.title.setText(item.getMethodsBean().getTitle());
            // The method needs at least three barcodes: entries 0, 1 and 2 fill the three barcode
            // views in order, and any further entries are ignored.
            methodHolder.barcodeView1.setCustomBarcode(item.getMethodsBean().getBarcodes().get(0));
            methodHolder.barcodeView2.setCustomBarcode(item.getMethodsBean().getBarcodes().get(1));
            methodHolder.barcodeView3.setCustomBarcode(item.getMethodsBean().getBarcodes().get(2));
        } else if (holder instanceof PaymentFooterHolder) {
            PaymentFooterHolder footerHolder = (PaymentFooterHolder) holder;
            // The literal comes first in the equals call, so a null error still selects the second
            // text instead of throwing.
            if ("DNE".equals(item.getError())) {
                footerHolder.footerText.setText(context.getString(2131755114));
            } else {
                footerHolder.footerText.setText(context.getString(2131755122));
            }
        }
    }

    class PaymentLabelTableHolder extends RecyclerView.ViewHolder {

        private TableLayout labelTable;

        public PaymentLabelTableHolder(View itemView) {
            super(itemView);

            this.labelTable = itemView.findViewById(R.id.labelTable);
        }
    }

    class PaymentMethodHolder extends RecyclerView.ViewHolder {

        private Switch toggle;
        private TextView title;
        private CustomBarcodeView barcodeView1;
        private CustomBarcodeView barcodeView2;
        private CustomBarcodeView barcodeView3;

        public PaymentMethodHolder(View itemView) {
            super(itemView);
            this.toggle = itemView.findViewById(R.id.methodToggle);
            this.title = itemView.findViewById(R.id.methodTitle);
            this.barcodeView1 = itemView.findViewById(R.id.barcodeView1);
            this.barcodeView2 = itemView.findViewById(R.id.barcodeView2);
            this.barcodeView3 = itemView.findViewById(R.id.barcodeView3);
            // The listener is attached once per holder. Each change is reported to the adapter's
            // listener first, and then the switch text is recoloured for the on or off state.
            this.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onToggled(isChecked);
                    if (isChecked) {
                        toggle.setTextColor(ContextCompat.getColor(context, 2131099764));
                    } else {
                        toggle.setTextColor(ContextCompat.getColor(context, 2131100244));
                    }
                }
            });
        }
    }

    class PaymentProgressHolder extends RecyclerView.ViewHolder {

        public PaymentProgressHolder(View itemView) {
            super(itemView);
            ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
            // The spinner tint is applied once when the holder is created. SRC_ATOP paints the
            // given colour over the drawable's opaque pixels and keeps its shape.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, 2131099715), PorterDuff.Mode.SRC_ATOP);
        }
    }

    class PaymentFooterHolder extends RecyclerView.ViewHolder {

        private TextView footerText;
        private RelativeLayout footerContainer;

        public PaymentFooterHolder(View itemView) {
            super(itemView);
            this.footerText = itemView.findViewById(R.id.footerText);
            this.footerContainer = itemView.findViewById(R.id.footerContainer);
            // The footer row's whole container is the tap target for the detail callback.
            this.footerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDetailClick();
                }
            });
        }
    }

    /**
     * Spinner and placeholder rows have no branch in onBindViewHolder, so a bind leaves them as
     * inflated.
     */
    class PaymentEmptyHolder extends RecyclerView.ViewHolder {

        public PaymentEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the list reference and rebinds every row. Passing null shows no rows, because
     * getItemCount treats null as empty.
     */
    public void updateBean(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
