/*
 * Shows a news list and binds four kinds of row: section headings, news links, section rows that
 * report a tap by section type, and text rows for errors. getItemViewType passes types 1, 2 and 4
 * through, and onCreateViewHolder maps them to TitleHolder, LinkHolder and SectionHolder; any
 * other type goes to the base class. Clicks find their row through the position that
 * onBindViewHolderBase stores as the view's tag, so a click handler depends on that bind having
 * run. A news item with no link opens HtmlActivity with the row's data, and one with a link is
 * handed to the system as a view intent.
 */
package com.galdador.moex.examinee.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.core.BaseAdapter;
import com.galdador.moex.examinee.core.Gson.NewsGson;
import com.galdador.moex.examinee.p.activities.HtmlActivity;
import com.galdador.moex.examinee.core.bean.NewsListBean;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.UiHelper;

import java.util.List;

public class NewsAdapter extends BaseAdapter<NewsGson.NewsBean, NewsListBean> {
	private ClassTag log = ClassTag.of(getClass());

	class TitleHolder extends RecyclerView.ViewHolder {
		private TextView title;

		public TitleHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.news_title);
			// Keeps the typeface from the layout and only adds bold.
			title.setTypeface(title.getTypeface(), Typeface.BOLD);
		}
	}

	class LinkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private LinearLayout container;
		private TextView dateView;
		private TextView titleView;

		public LinkHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.container);
			dateView = itemView.findViewById(R.id.link_date);
			titleView = itemView.findViewById(R.id.link_title);
			container.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The tag holds the position set during bind, unboxed here from an Integer.
			int pos = (int) v.getTag();
			switch (v.getId()) {
				case R.id.container:
					String urlString = mBeanList.get(pos).getBean().getLink();
					// Without a link the news is shown in-app, otherwise it opens in the browser
					if (TextUtils.isEmpty(urlString)) {
						Intent intent = new Intent(mContext, HtmlActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("KHTY", "1");
						bundle.putString("KHT", mBeanList.get(pos).getBean().getTitle());
						// The whole row bean is passed, so NewsListBean must be Serializable for
						// putSerializable to accept it.
						bundle.putSerializable("KHND", mBeanList.get(pos));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
						mContext.startActivity(intent);
					}
					break;
			}
		}
	}

	class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		RelativeLayout container;

		public SectionHolder(View itemView) {
			super(itemView);
			this.container = itemView.findViewById(R.id.section_container);
			this.container.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int pos = (int) v.getTag();
			switch (v.getId()) {
				case R.id.section_container:
					// The cast relies on the constructor, which accepts only an
					// OnSectionClickListener.
					OnSectionClickListener callback = (OnSectionClickListener) mCallback;
					// The listener gets the section type of the tapped row, not its position.
					String sectionType = mBeanList.get(pos).getSectionType();
					callback.onSectionClick(sectionType);
					break;
			}
		}
	}

	public NewsAdapter(Context context, List<NewsListBean> beanList, OnSectionClickListener callback) {
		super(context, beanList, callback);
	}

	@Override
	public int getItemViewType(int position) {
		// Types 1, 2 and 4 must match the cases in onCreateViewHolder; every other type is decided
		// by the base class.
		switch (mBeanList.get(position).getType()) {
			case 1:
			case 2:
			case 4:
				return mBeanList.get(position).getType();
		}
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolderBase(RecyclerView.ViewHolder holder, int position) {
		final NewsListBean newsBean = mBeanList.get(position);

		if (holder instanceof TitleHolder) {
			TitleHolder titleHolder = (TitleHolder) holder;
			titleHolder.title.setText(newsBean.getTitle());
			// Headings after the first get a 30 dp top gap, and the first gets 5 dp. The dp value
			// is turned into pixels with the screen density, so density 2.0 gives 60 px and 10 px.
			// Both branches set the margin because a recycled view keeps the last one.
			if (position != 0) {
				float scale = mContext.getResources().getDisplayMetrics().density;
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
						titleHolder.itemView.getLayoutParams();
				lp.setMargins(0, (int) (30 * scale), 0, 0);
				titleHolder.itemView.setLayoutParams(lp);

			} else {
				float scale = mContext.getResources().getDisplayMetrics().density;
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
						titleHolder.itemView.getLayoutParams();

				lp.setMargins(0, (int) (5 * scale), 0, 0);
				titleHolder.itemView.setLayoutParams(lp);
			}

		} else if (holder instanceof LinkHolder) {
			LinkHolder linkHolder = (LinkHolder) holder;
			linkHolder.dateView.setText(
					UiHelper.getMonthDaySpan(newsBean.getBean().getPubDate()));
			linkHolder.titleView.setText(newsBean.getBean().getTitle());
			linkHolder.container.setTag(position);

		} else if (holder instanceof BaseAdapter.TextViewHolder) {
			TextViewHolder textViewHolder = (TextViewHolder) holder;

			// Only the error code "DNE" picks the no-data message; any other value, null included,
			// shows the internal error text.
			if ("DNE".equals(newsBean.getError())) {
				textViewHolder.title.setText(mContext.getString(R.string.no_data_error));
			} else {
				textViewHolder.title.setText(mContext.getString(R.string.internal_error));
			}
			// Lets a click on this row find its position.
			textViewHolder.container.setTag(position);
		} else if (holder instanceof SectionHolder) {
			SectionHolder sectionViewHolder = (SectionHolder) holder;
			sectionViewHolder.container.setTag(position);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View itemView;

		switch (viewType) {
			case 2:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_link, parent, false);
				holder = new LinkHolder(itemView);
				break;
			case 1:
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_title, parent, false);
				holder = new TitleHolder(itemView);
				break;
			case 4:
				itemView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_news_load, parent, false);
				holder = new SectionHolder(itemView);
				break;
			default:
				holder = super.onCreateViewHolder(parent, viewType);
		}

		return holder;
	}

	/**
	 * Extends OnItemClickListener so the same callback can also be handed to the base constructor.
	 */
	public interface OnSectionClickListener extends OnItemClickListener {
		void onSectionClick(String sectionName);
	}
}
