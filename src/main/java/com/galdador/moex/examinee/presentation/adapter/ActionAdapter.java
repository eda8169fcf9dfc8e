/*
 * Shows a list of ActionItem objects in a RecyclerView as two kinds of rows. Items whose id is 1
 * become header rows with a single text, and items whose id is 2 become tappable rows with two
 * texts and a divider. getItemViewType picks the row kind from the item id, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills that layout from the same list. A tap
 * on a tappable row is passed to the listener carried by the item itself, which is found through
 * the position stored on the row's container.
 */
package com.galdador.moex.examinee.presentation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.core.util.ClassTag;

import app.model.ActionItem;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter {

    private ClassTag log = ClassTag.of(getClass());

    private Activity activity;
    private Context context;
    private List items;

    public ActionAdapter( Activity activity, Context context, List items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's id doubles as the view type: 1 and 2 are passed through and every other id
        // maps to -1.
        int type = ((ActionItem) items.get(position)).getId();
        if (type == 1 || type == 2) {
            return type;
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                              int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View titleView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492933, parent,
                                false);
                viewHolder = new ActionTitleHolder(titleView);
                break;
            case 2:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492934, parent,
                                false);
                viewHolder = new ActionItemHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        ActionItem item = (ActionItem) items.get(position);

        if (holder instanceof ActionTitleHolder) {

            ActionTitleHolder titleHolder = (ActionTitleHolder) holder;
            // Header rows show the item's subtitle, not its title.
            titleHolder.titleView.setText(item.getSubtitle());

        } else if (holder instanceof ActionItemHolder) {
            ActionItemHolder itemHolder = (ActionItemHolder) holder;
            // Only the row at the last position has its divider margins set to zero, which removes
            // the divider's inset at the end of the list.
            if (position == getItemCount() - 1) {
                ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams) itemHolder.divider.getLayoutParams();
                dividerParams.setMargins(0, 0, 0, 0);
                itemHolder.divider.setLayoutParams(dividerParams);
            }
            // The item's subtitle goes into titleText and its title goes into subtitleText.
            itemHolder.titleText.setText(item.getSubtitle());
            itemHolder.subtitleText.setText(item.getTitle());
            // The position is rewritten on every bind, so a recycled holder's click handler looks
            // up the item it currently shows.
            itemHolder.container.setTag(position);
        }
    }

    /**
     * Holds the single text view of a header row, looked up once when the holder is created.
     */
    class ActionTitleHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public ActionTitleHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.titleText);

        }
    }

    /**
     * The holder registers itself as the container's click listener once, in the constructor, and
     * stays registered while it is rebound to other positions.
     */
    class ActionItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        RelativeLayout container;
        TextView titleText;
        TextView subtitleText;
        View divider;

        public ActionItemHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.containerAction);
            this.titleText = itemView.findViewById(2131296909);
            this.subtitleText = itemView.findViewById(R.id.subtitleText);
            this.divider = itemView.findViewById(R.id.divider);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The container's tag holds the bound adapter position
            int position = (Integer) v.getTag();
            // Only clicks on the container are forwarded, and a tap does nothing when the item has
            // no listener.
            if (v.getId() == R.id.containerAction) {
                View.OnClickListener listener = ((ActionItem) items.get(position)).getListener();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        }
    }
}
