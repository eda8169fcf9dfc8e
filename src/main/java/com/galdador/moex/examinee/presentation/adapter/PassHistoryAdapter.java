/*
 * Shows pass history entries with a plain RecyclerView.Adapter over an untyped list whose elements
 * are cast to PassHistoryBean. The bean's type picks the row: 2 is an info row with date, pass and
 * IP, 5 is an error row whose tap calls the retry listener, 3 is a loading spinner, and 6 is an
 * empty row. updateBean swaps in a new list and redraws everything, so the caller moves between
 * loading, error and data states by replacing the list.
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
import com.galdador.moex.examinee.core.bean.PassHistoryBean;
import com.galdador.moex.examinee.core.util.ClassTag;

import java.util.List;

public class PassHistoryAdapter extends RecyclerView.Adapter {
	private ClassTag log = ClassTag.of(getClass());
	private List items;
	private Context context;
	/**
	 * Public and read only when the error row's retry area is tapped, so it can be replaced after
	 * construction.
	 */
	public OnRetryListener listener;

	class InfoHolder extends RecyclerView.ViewHolder {
		private TextView dateView;
		private TextView passView;
		private TextView ipView;

		public InfoHolder(View itemView) {
			super(itemView);
			dateView = itemView.findViewById(R.id.history_date);
			passView = itemView.findViewById(R.id.pass);
			ipView = itemView.findViewById(R.id.ip);
		}
	}

	class ErrorHolder extends RecyclerView.ViewHolder {
		private TextView errorView;
		private RelativeLayout retryContainer;

		public ErrorHolder(View itemView) {
			super(itemView);
			errorView = itemView.findViewById(R.id.error_msg);
			retryContainer = itemView.findViewById(R.id.retry_container);
			retryContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onHistoryRetry();
				}
			});
		}
	}

	class LoadingHolder extends RecyclerView.ViewHolder {
		private ProgressBar progressBar;

		public LoadingHolder(View itemView) {
			super(itemView);
			progressBar = itemView.findViewById(R.id.progress_bar);
			// Tints the spinner with the color_5ACABE resource; SRC_ATOP keeps the drawable's
			// shape and replaces its color. Uses the outer context field, which the constructor
			// sets before any holder is created.
			progressBar.getIndeterminateDrawable().setColorFilter(
					ContextCompat.getColor(context, R.color.color_5ACABE),
					PorterDuff.Mode.SRC_ATOP);
		}
	}

	class EmptyHolder extends RecyclerView.ViewHolder {
		public EmptyHolder(View itemView) {
			super(itemView);
		}
	}

	public PassHistoryAdapter(Context context, List items, OnRetryListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list shows zero rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;

		// Each element must be a PassHistoryBean, or this cast throws ClassCastException.
		switch (((PassHistoryBean) items.get(position)).getType()) {
			case 5:
			case 6:
			case 2:
			case 3:
				viewType = ((PassHistoryBean) items.get(position)).getType();
				break;
			default:
				// Any type other than the four listed becomes -1.
				viewType = -1;
				break;
		}

		return viewType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PassHistoryBean bean = (PassHistoryBean) items.get(position);

		if (holder instanceof InfoHolder) {
			InfoHolder infoHolder = (InfoHolder) holder;
			// Each line is a localized label followed directly by the value, for example the date
			// label and then the bean's date string.
			infoHolder.dateView.setText(context.getString(R.string.exam_date_text) + bean.getDate());
			infoHolder.passView.setText(context.getString(R.string.exam_pass_text) + bean.getPass());
			infoHolder.ipView.setText(context.getString(R.string.exam_ip_text) + bean.getIp());
		} else if (holder instanceof ErrorHolder) {
			ErrorHolder errorHolder = (ErrorHolder) holder;
			// Only "DNE" picks the no-data message; any other code, null included, shows the
			// internal error text.
			if ("DNE".equals(bean.getError())) {
				errorHolder.errorView.setText(context.getString(R.string.no_data_error));
			} else {
				errorHolder.errorView.setText(context.getString(R.string.internal_error));
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View itemView;

		switch (viewType) {
			case 2:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_info,
						parent, false);
				holder = new InfoHolder(itemView);
				break;
			case 5:
				itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_error,
						parent, false);
				holder = new ErrorHolder(itemView);
				break;
			case 3:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_loading,
						parent, false);
				holder = new LoadingHolder(itemView);
				break;
			case 6:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_history_empty,
						parent, false);
				holder = new EmptyHolder(itemView);
				break;
		}

		return holder;
	}

	public interface OnRetryListener {
		void onHistoryRetry();
	}

	public void updateBean(List beanList) {
		// Keeps the given list itself rather than a copy, so later changes by the caller show up
		// on the next bind.
		this.items = beanList;
		notifyDataSetChanged();
	}
}
