/*
 * Serves as the base RecyclerView adapter for lists of BaseListBean wrappers whose type chooses
 * the row layout. Each item view gets a ViewCache, kept in a map keyed by the view, that holds
 * found child views and tagged objects, including the row model and a list of queued jobs. On
 * every bind, the jobs list is replaced, the subclass hook runs and may queue onSelect callbacks
 * through bindView, and the item is dimmed. After 300 ms the item returns to full alpha, and the
 * queued jobs run only if that list is still the current one. Types 3, 5 and 6 get built-in
 * progress, header and footer holders.
 */
package com.galdador.moex.examinee.core;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.util.ClassTag;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseAdapter<TBean, TListBean extends BaseListBean<TBean>> extends RecyclerView.Adapter implements Serializable {

    protected Context mContext;
    private ClassTag log = ClassTag.of(getClass());
    /**
     * The key under which putCachedModel and getCachedModel keep a row's model; the "CachedJobs"
     * key shares the same tag map, so putCachedObj callers should not reuse either key.
     */
    static String savedDaoKey = "savedDao";
    protected List<TListBean> mBeanList;
    protected OnItemClickListener mCallback;
    /**
     * One ViewCache per item view, created on first request by getHolderByView; entries are never
     * removed, so the map grows by one for each distinct item view seen.
     */
    HashMap<View, ViewCache> cachedMyViewHolders = new HashMap<>();
    /**
     * Set only when the click callback is a Fragment; otherwise it stays null.
     */
    protected WeakReference<Fragment> weakHost;

    public interface OnItemClickListener {
        public void onItemClick(Object info);
    }

    public BaseAdapter(Context context, List<TListBean> beanList, OnItemClickListener callback) {
        mContext = context;
        mBeanList = beanList;
        mCallback = callback;
        if (callback instanceof Fragment)
            weakHost = new WeakReference<Fragment>((Fragment) callback);
    }

    /**
     * Returns null if the view is not found. canSelect runs at once, but onSelect is queued
     * until the current bind's delayed jobs run.
     */
    public <Tview extends View> Tview bindView(int position, final View itemView, int viewId, final ItemCallback callback) {
        final View v = getCachedView(itemView, viewId);
        if (v == null)
            return null;
        callback.canSelect(v);
        getCachedJobs(itemView).add(new Runnable() {
            @Override
            public void run() {
                callback.onSelect(v);
            }
        });
        return (Tview) v;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mBeanList != null ? mBeanList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: types 2, 3, 5 and 6 pass through unchanged, while any other type, such as 4,
        // becomes -1. The list is non-null here, since getItemCount reports 0 for null.
        int result = -1;
        int type = mBeanList.get(position).getType();
        switch (type) {
            case 2:
            case 3:
            case 5:
            case 6:
                result = mBeanList.get(position).getType();
                break;
        }
        return result;
    }

    ViewCache getHolderByView(View itemView) {
        ViewCache viewHolderCache = null;
        if (!cachedMyViewHolders.containsKey(itemView)) {
            viewHolderCache = new ViewCache();
            cachedMyViewHolders.put(itemView, viewHolderCache);
        } else {
            viewHolderCache = cachedMyViewHolders.get(itemView);
        }
        return viewHolderCache;
    }

    public <Tview extends View> Tview getCachedView(View itemView, int viewId) {
        // The lookup goes through the item's ViewCache, so repeated binds of one view reuse the
        // children already found.
        return (Tview) getHolderByView(itemView).findViewCached(itemView, viewId);
    }

    public <TObj> TObj getCachedObj(View itemView, String key) {
        return (TObj) getHolderByView(itemView).getTag(key);
    }

    public <TObj extends BaseListBean> TObj getCachedModel(View itemView) {
        return getCachedObj(itemView, savedDaoKey);
    }

    public <TObj extends BaseListBean> void putCachedModel(View itemView, TObj daoObj){
        putCachedObj(itemView, savedDaoKey, daoObj);
    }

    public void putCachedObj(View itemView, String key, Object obj) {
        ViewCache viewHolderCache = getHolderByView(itemView);
        viewHolderCache.tagMap.put(key, obj);
    }

    public ArrayList<Runnable> resetCachedJobs(View itemView) {
        putCachedObj(itemView, "CachedJobs", new ArrayList<Runnable>());
        // A fresh list is stored on every bind, and onBindViewHolder compares lists by identity to
        // tell whether its delayed run is still current.
        return (ArrayList<Runnable>) getCachedObj(itemView, "CachedJobs");
    }

    public ArrayList<Runnable> getCachedJobs(View itemView) {
        ArrayList<Runnable> jobs = null;
        jobs = (ArrayList<Runnable>) getCachedObj(itemView, "CachedJobs");
        // Created on first use, so bindView still has a list to queue into even before any bind.
        if (jobs == null) {
            jobs = new ArrayList<Runnable>();
            putCachedObj(itemView, "CachedJobs", jobs);
        }
        return jobs;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        // The header title is set before the subclass hook runs, so a subclass can still overwrite
        // it.
        if (holder instanceof BaseAdapter.TextViewHolder) {
            ((TextViewHolder)holder).title.setText(mContext.getString(R.string.pkl_description));
        }

        final View itemView = holder.itemView;
        // Jobs are reset before onBindViewHolderBase, so that bindView calls made in the hook
        // queue into this bind's list; in the other order they would land in the old list and
        // never run.
        final ArrayList<Runnable> jobs = resetCachedJobs(itemView);
        onBindViewHolderBase(holder, pos);
        // The item stays dimmed until the delayed runnable below restores full alpha, on either
        // branch.
        itemView.setAlpha(0.3f);
        // Runs the queued jobs only if no newer bind replaced them meanwhile.
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a bind at 0 ms queues onSelect, and a rebind of the same view at 100 ms
                // swaps the list; at 300 ms the first runnable sees a different list and only
                // restores alpha, and the second runs its jobs at 400 ms.
                if (jobs == getCachedJobs(itemView)) {
                    for (Runnable obj : jobs) {
                        Runnable job = obj;
                        job.run();
                    }
                    itemView.setAlpha(1f);
                } else
                    itemView.setAlpha(1f);
            }
        }, 300);
    }

    /**
     * The subclass hook runs on each bind, after the jobs list is reset and before the item is
     * dimmed.
     */
    public void onBindViewHolderBase(RecyclerView.ViewHolder holder, int pos){}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // Only types 3, 5 and 6 are inflated here.
        switch (viewType) {
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.progress_layout, parent, false);
                return new ProgressViewHolder(view);
            case 5:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_header_layout, parent, false);
                return new TextViewHolder(view);
            case 6:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_bottom_layout, parent, false);
                return new EmptyViewHolder(view);
        }

        return null;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RelativeLayout container;
        public TextViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            container = itemView.findViewById(R.id.bg_holder);

            container.setOnClickListener((new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // A header tap passes null instead of a row, and mCallback has to be non-null
                    // by then.
                    mCallback.onItemClick(null);
                }
            }));
        }
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) { super(itemView); }
    }

    protected class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
            // SRC_ATOP tints the spinner red while keeping the drawable's shape.
            progressBar.getIndeterminateDrawable().setColorFilter(
                    ContextCompat.getColor(mContext, R.color.red), PorterDuff.Mode.SRC_ATOP);
        }
    }

    protected class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The spans cover only label. For example, "Error" is styled over 0..5, and the refresh line
     * appended when count is 0 stays plain.
     */
    protected SpannableString getOtherString(String label, int count) {
        String msg = label;

        if (count == 0) {
            String refresh = mContext.getString(R.string.to_refresh);
            msg += "\n" + refresh;
        }

        SpannableString span = new SpannableString(msg);
        span.setSpan(new RelativeSizeSpan(0.9f), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black_900)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    protected SpannableString getString(String label, String value) {
        String displayName;
        String msg = label;

        // An empty value is replaced by the to_refresh text. A null value is appended as the
        // text "null".
        if ("".equals(value)) {
            String unknown = mContext.getString(R.string.to_refresh);
            displayName = unknown;
        } else displayName = value;
        msg += "\n" + displayName;

        // Example: "Name" and "Ann" give "Name\nAnn", with styling over 0..4 only.
        SpannableString span = new SpannableString(msg);
        span.setSpan(new RelativeSizeSpan(0.9f), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black_900)), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    public void updateBean(List<TListBean> beanList) {
        // The list reference is kept rather than copied, and notifyDataSetChanged rebinds every
        // row.
        mBeanList = beanList;
        notifyDataSetChanged();
    }
}
