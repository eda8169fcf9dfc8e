/*
 * Fills exam reminder rows in a RecyclerView list on top of BaseAdapter. Each bound row gets a
 * running number, the exam name, and a table with one line per event of that exam. Whether a title
 * is expanded is kept on the list item rather than on the view, so a recycled row keeps the right
 * state. A tap on the title flips that flag and redraws the whole list. View type 2 is built from
 * the simple info layout, and every other type is left to the base class.
 */
package com.galdador.moex.examinee.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.core.BaseAdapter;
import com.galdador.moex.examinee.core.Gson.ExamRemindGson;
import com.galdador.moex.examinee.core.bean.ExamRemindListBean;
import com.galdador.moex.examinee.core.ItemCallback;
import com.galdador.moex.examinee.core.util.ClassTag;

import java.util.List;

public class ExamRemindAdapter extends BaseAdapter<ExamRemindGson.ExamsRemindBean, ExamRemindListBean> {
	private ClassTag log = ClassTag.of(getClass());

	public ExamRemindAdapter(Context context, List<ExamRemindListBean> beanList, OnItemClickListener listener) {
		super(context, beanList, listener);
	}

	@Override
	public void onBindViewHolderBase(RecyclerView.ViewHolder holder, int position) {
		// Copied into a final local so the anonymous callbacks below can read it.
		final int pos = position;
		final ExamRemindListBean item = mBeanList.get(pos);
		final ExamRemindGson.ExamsRemindBean remindBean = item.getBean();

		// Returns before any bindView call and before super.onBindViewHolderBase, so a row without
		// a bean gets nothing bound.
		if (remindBean == null) {
			return;
		}

		bindView(position, holder.itemView, R.id.num, new ItemCallback<TextView>() {
			@Override
			public boolean canSelect(TextView target) {
				return true;
			}

			@Override
			public void onSelect(TextView target) {
				// Shows a one-based count, so position 0 reads "1" and position 9 reads "10".
				target.setText(String.valueOf(pos + 1));
			}
		});

		bindView(position, holder.itemView, R.id.title, new ItemCallback<TextView>() {
			@Override
			public boolean canSelect(TextView target) {
				return true;
			}

			@Override
			public void onSelect(final TextView target) {
				target.setText(remindBean.getExamName());

				// Both branches set max lines and ellipsize, because a recycled view may still
				// carry the other state from an earlier row.
				if (item.isClickTitle()) {
					target.setMaxLines(Integer.MAX_VALUE);
					target.setEllipsize(null);
				} else {
					target.setMaxLines(2);
					target.setEllipsize(TextUtils.TruncateAt.END);
				}

				// Tapping the title toggles between collapsed and fully expanded
				target.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A null ellipsize means the title is expanded right now, so the tap
						// collapses it; otherwise the tap expands it. The new flag only shows once
						// notifyDataSetChanged makes the rows bind again.
						if (target.getEllipsize() == null) {
							item.setClickTitle(false);
						} else {
							item.setClickTitle(true);
						}
						notifyDataSetChanged();
					}
				});
			}
		});

		bindView(position, holder.itemView, R.id.date, new ItemCallback<TableLayout>() {
			@Override
			public boolean canSelect(TableLayout target) {
				return true;
			}

			@Override
			public void onSelect(TableLayout target) {
				TableRow row;
				TextView cell;
				// Cleared first because the same table is reused across rows and binds; without
				// this, rows from earlier binds would stack up.
				target.removeAllViews();

				if (remindBean.getItems().size() > 0) {
					int i = 0;
					// One row per event: name, period and status
					for (ExamRemindGson.ExamRemindItemEventBean eventBean : remindBean.getItems()) {
						row = new TableRow(mContext);
						TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
						// These margins are raw pixels, not dp.
						layoutParams.setMargins(20, 20, 20, 20);
						row.setLayoutParams(layoutParams);

						cell = new TextView(mContext);
						cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						cell.setText(eventBean.getName() + " :");
						row.addView(cell);

						cell = new TextView(mContext);
						cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						cell.setText(eventBean.getPeriod());
						row.addView(cell);

						cell = new TextView(mContext);
						cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						cell.setText(eventBean.getStatusDesc());
						// Cells are made fresh on each bind, so a status with any other font type
						// keeps the default text color without needing a reset.
						if (eventBean.getDateFontType() == 1) {
							cell.setTextColor(mContext.getResources().getColor(R.color.color_FF3B30));
						}
						row.addView(cell);

						// i counts up from 0 with each row, so each row goes in at the end and the
						// table keeps the order of getItems.
						target.addView(row, i++);
					}
				}
			}
		});

		super.onBindViewHolderBase(holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View itemView;

		switch (viewType) {
			case 2:
				itemView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_simple_info, parent, false);
				holder = new SimpleViewHolder(itemView);
				break;

			default:
				holder = super.onCreateViewHolder(parent, viewType);
				break;
		}

		return holder;
	}
}
