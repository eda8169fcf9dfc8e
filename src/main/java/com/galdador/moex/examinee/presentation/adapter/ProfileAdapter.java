/*
 * Renders a profile screen from ProfileBean entries as title, label/content, loading, footer or
 * empty rows, with getType choosing the row kind. Types 1, 2, 3, 5 and 6 are passed through and
 * every other type becomes -1. A label row marked as bottom loses its divider inset and gains
 * space below it. The label column is set to a fixed share of the screen width when each label
 * holder is created. Footer taps go to the ProfileListener given at construction, and updateBean
 * replaces the list and redraws.
 */
package com.galdador.moex.examinee.presentation.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.core.bean.ProfileBean;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.UiHelper;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter {

    private ClassTag log = ClassTag.of(getClass());

    private Context context;
    private List items;
    /**
     * Called directly from the footer's click handler, so it must be set before the footer can be
     * tapped.
     */
    public ProfileListener listener;
    public interface ProfileListener {

        public void onProfileClick();
    }

    public ProfileAdapter(Context context, List items, ProfileListener listener) {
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
        // Unlike PaymentAdapter, unknown types map to -1 here rather than to the spinner row.
        int type = ((ProfileBean) items.get(position)).getType();
        if (type == 1 || type == 2
                || type == 3 || type == 5 || type == 6) {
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
                viewHolder = new ProfileTitleHolder(titleView);
                break;
            case 2:
                View labelView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492932, parent,
                                false);
                viewHolder = new ProfileLabelHolder(labelView);
                break;
            case 3:
                View progressView = LayoutInflater.from(parent.getContext())
                            .inflate(2131492943, parent,
                                false);
                viewHolder = new ProfileProgressHolder(progressView);
                break;
            case 5:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492942, parent,
                                false);
                viewHolder = new ProfileFooterHolder(footerView);
                break;
            case 6:
                View emptyView = LayoutInflater.from(parent.getContext())
                        .inflate(2131492944, parent,
                                false);
                viewHolder = new ProfileEmptyHolder(emptyView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {

        // The list must hold only ProfileBean objects, because the cast runs before the holder
        // kind is checked.
        ProfileBean item = (ProfileBean) items.get(position);

        if (holder instanceof ProfileTitleHolder) {

            ProfileTitleHolder titleHolder = (ProfileTitleHolder) holder;
            // Title rows show the item's title only.
            titleHolder.titleText.setText(item.getTitle());

        } else if (holder instanceof ProfileLabelHolder) {
            ProfileLabelHolder labelHolder = (ProfileLabelHolder) holder;
            labelHolder.labelText.setText(item.getLabel());
            labelHolder.contentText.setText(item.getContent());
            // Only bottom rows are changed here: the divider loses its margins and the row gains a
            // bottom margin of 20 dp.
            if (item.isBottom()) {
                ViewGroup.MarginLayoutParams dividerParams = (ViewGroup.MarginLayoutParams) labelHolder.divider.getLayoutParams();
                dividerParams.setMargins(0, 0, 0, 0);
                labelHolder.divider.setLayoutParams(dividerParams);

                // Density turns dp into pixels; at a density of 2.0 the bottom margin is (int)(2.0
                // * 20) = 40 px, and at 1.5 it is 30 px.
                float scale = context.getResources().getDisplayMetrics().density;

                ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) labelHolder.itemView.getLayoutParams();
                containerParams.setMargins(0, 0, 0, (int)(scale * 20));
                labelHolder.itemView.setLayoutParams(containerParams);
            }
        } else if (holder instanceof ProfileFooterHolder) {
            ProfileFooterHolder footerHolder = (ProfileFooterHolder) holder;
            // The literal comes first in the equals call, so a null error selects the second text
            // without throwing.
            if ("DNE".equals(item.getError())) {
                footerHolder.footerText.setText(context.getString(2131755114));
            } else {
                footerHolder.footerText.setText(context.getString(2131755122));
            }
        }
    }

    /**
     * Holds the title row's text view, looked up once in the constructor.
     */
    class ProfileTitleHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public ProfileTitleHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.titleText);
        }
    }

    /**
     * An inner class, so its constructor can read the adapter's context to size the label column.
     */
    class ProfileLabelHolder extends RecyclerView.ViewHolder {

        private TextView labelText;
        private TextView contentText;
        private View divider;

        public ProfileLabelHolder(View itemView) {
            super(itemView);
            this.labelText = itemView.findViewById(R.id.labelText);
            this.contentText = itemView.findViewById(R.id.contentText);
            this.divider = itemView.findViewById(R.id.divider);

            // Label column takes 30% of the screen width
            int totalWidthInPx = UiHelper.dpToPx(context, context.getResources().getConfiguration().screenWidthDp);
            // The label view's existing layout params are edited and set back, so only their width
            // changes.
            ViewGroup.LayoutParams params = labelText.getLayoutParams();
            // The width is computed once, when the holder is created, and is reused for every
            // bind. For example, a totalWidthInPx of 720 gives a label width of (int)(720 * 0.3)
            // = 216.
            params.width = (int) (totalWidthInPx * 0.3);
            labelText.setLayoutParams(params);
        }
    }

    class ProfileProgressHolder extends RecyclerView.ViewHolder {

        /**
         * An inner class, so the tint can use the adapter's context; the filter is set once per
         * holder, not on each bind.
         */
        private ProgressBar progressBar;

        public ProfileProgressHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, 2131099715), PorterDuff.Mode.SRC_ATOP);
        }
    }

    class ProfileFooterHolder extends RecyclerView.ViewHolder {

        private TextView footerText;
        private RelativeLayout footerContainer;

        public ProfileFooterHolder(View itemView) {
            super(itemView);
            this.footerText = itemView.findViewById(R.id.footerText);
            this.footerContainer = itemView.findViewById(R.id.footerContainer);
            // The footer container, not just its text, is the tap target that triggers
            // onProfileClick.
            this.footerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProfileClick();
                }
            });
        }
    }

    /**
     * Placeholder rows carry no views to bind and are shown as inflated.
     */
    class ProfileEmptyHolder extends RecyclerView.ViewHolder {

        public ProfileEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the list reference and rebinds every row. A null list shows nothing, because
     * getItemCount returns 0 for null.
     */
    public void updateBean(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
