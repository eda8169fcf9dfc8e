/*
 * A base for paged list screens. Subclasses name the adapter and row-bean classes and build the
 * API call; this class runs paging over one items list that it shares with the adapter. Each
 * request leaves a type 3 row at the end, and scrolling that row into view asks for the next page.
 * Replies are inserted before that row, and a page shorter than pageSize ends paging. Errors and
 * empty results replace the trailing row with a type 5 or type 6 row. The host activity must be a
 * HomeActivity, because requestNextPage and onShowMessage cast to it.
 */
package com.galdador.moex.examinee.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import decoration.SpacingItemDecoration;

import com.galdador.moex.examinee.core.ui.CustomRecyclerView;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.galdador.moex.examinee.core.Gson.BaseGson;
import com.galdador.moex.examinee.p.activities.HomeActivity;
import com.galdador.moex.examinee.p.api.ApiDispatcher;
import com.galdador.moex.examinee.p.api.BaseApi;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<TListBean extends BaseListBean, TAdapter extends BaseAdapter>
        extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseAdapter.OnItemClickListener, ApiDispatcher {
    private ClassTag logger = ClassTag.of(this.getClass());

    /**
     * A reply shorter than this marks the last page. With 10, a reply of 7 rows sets lastPage,
     * while one of 10 leaves paging open.
     */
    protected final int pageSize = 10;
    /**
     * The number of data rows received so far. It is also the index at which the next page is
     * inserted, just before the trailing row.
     */
    protected int loadedCount = 0;
    /**
     * Set by the scroll listener when it asks for a page and cleared when a reply with a list
     * arrives, so that scrolling does not send the same request twice.
     */
    private boolean loading;
    private boolean lastPage;

    private CustomRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The adapter gets this same list from createAdapter and again from each updateBean call.
     */
    private List<BaseListBean> items;
    private BaseAdapter adapter;

    /**
     * Clearing in place keeps the list object the adapter was built with.
     */
    private void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sync_list, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(UiHelper.dpToPx(getContext(), 10)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Position 0 is skipped, so when only the trailing row is shown, as right after
                // reloadItems, scrolling sends no request, because reloadItems has already sent
                // one.
                if (lastVisiblePosition > 0 && !lastPage && !loading) {
                    if (adapter.getItemViewType(lastVisiblePosition) == 3) {
                        requestNextPage();
                        loading = true;
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);

        reloadItems();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(Object objectBag) {
        // Assumes the list is not empty. The last row, whatever its type, is swapped for a type 3
        // row before the page is asked for again.
        items.remove(items.size() - 1);

        BaseListBean item = createItemBean();
        item.setType(3);
        items.add(item);

        adapter.updateBean(items);

        requestNextPage();
    }

    protected void reloadItems() {
        // Starts again from the first page. The first call, from onCreateView, creates the
        // adapter; later calls refresh it with updateBean.
        loadedCount = 0;
        lastPage = false;
        loading = false;
        clearItems();
        BaseListBean item = createItemBean();
        item.setType(3);
        items.add(item);
        if (adapter == null) {
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateBean(items);
        }
        requestNextPage();
    }

    private void requestNextPage() {
        // Without a network, no API is built and the error row appears at once through
        // onNetworkError.
        if (((HomeActivity) getActivity()).isNetworkAvailable())
        {
            BaseApi api = createApi();
            api.execute();
        }
        else
        {
            onNetworkError(null);
        }
    }

    @Override
    public void onRefresh() {
        reloadItems();
        // Runs as soon as reloadItems returns, so the swipe spinner stops without waiting for the
        // reply.
        swipeRefreshLayout.setRefreshing(false);
    }

    protected BaseApi createApi() {
        return null;
    }

    @Override
    public void onApiEvent(BaseApi.ApiNames api, Object data) {
        BaseListBean tempItem;
        // Replies that are not BaseGson are ignored, and data must not be null.
        if (BaseGson.class.isAssignableFrom(data.getClass())) {
            BaseGson gson = (BaseGson) data;
            // A reply with no list is handled like an empty first page, even after earlier pages:
            // the else branch drops every row and leaves one type 6 row.
            if (gson.getMainItems() != null) {
                for (int i = 0; i < gson.getMainItems().size(); i++) {
                    BaseListBean item = createItemBean();
                    item.setType(2);
                    item.setBean(gson.getMainItems().get(i));
                    // Rows go in at loadedCount + i, ahead of the trailing row. With 10 loaded and
                    // the trailing row at index 10, a page of 3 fills indexes 10 to 12 and the
                    // trailing row moves to 13.
                    items.add(loadedCount + i, item);
                }
                loadedCount += gson.getMainItems().size();
                loading = false;
                // A short page ends paging and drops the trailing row unless it is a data row, so
                // scrolling can no longer trigger a request.
                if (gson.getMainItems().size() < pageSize) {
                    lastPage = true;
                    if (this.items.size() >= 1) {
                        tempItem = this.items.get(this.items.size() - 1);
                        if (tempItem.getType() != 2) {
                            this.items.remove(this.items.size() - 1);
                        }
                    }
                }

                // A first reply of zero rows replaces the whole list with a single type 6 row.
                if (gson.getMainItems().size() == 0 && loadedCount == 0) {
                    //没有数据
                    clearItems();
                    BaseListBean item = createItemBean();
                    item.setType(6);
                    items.add(item);

                    lastPage = true;
                }
            } else {
                //没有数据
                items.clear();
                BaseListBean item = createItemBean();
                item.setType(6);
                items.add(item);

                lastPage = true;
            }

            adapter.updateBean(items);
        }

    }

    @Override
    public void onNetworkError(String message) {
        BaseListBean tempItem;
        // Any trailing row that is not a data row is replaced by a type 5 row with the code DNE.
        // onServerError does the same with DSE.
        if (this.items.size() >= 1) {
            tempItem = this.items.get(this.items.size() - 1);
            if (tempItem.getType() != 2) {
                this.items.remove(this.items.size() - 1);
            }
        }

        BaseListBean item = createItemBean();
        item.setType(5);
        item.setError("DNE");
        items.add(item);

        adapter.updateBean(items);
    }

    @Override
    public void onServerError(String message) {
        BaseListBean tempItem;
        if (this.items.size() >= 1) {
            tempItem = this.items.get(this.items.size() - 1);
            if (tempItem.getType() != 2) {
                this.items.remove(this.items.size() - 1);
            }
        }
        BaseListBean item = createItemBean();
        item.setType(5);
        item.setError("DSE");
        items.add(item);
        adapter.updateBean(items);
    }

    @Override
    public void onShowMessage(String key, String title) {
        ((HomeActivity) getActivity()).showDlFragment(key, title);
    }

    BaseAdapter createAdapter() {
        try {
            // The adapter's first declared constructor must take getContext(), the items list and this
            // fragment, in that order. Returns null on failure.
            return (BaseAdapter) this.getAdapterClass().getDeclaredConstructors()[0].newInstance(getContext(), items, this);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract Class getAdapterClass();

    BaseListBean createItemBean() {
        try {
            // getItemBeanClass must name a class with an accessible no-argument constructor;
            // otherwise null is returned.
            return (BaseListBean) this.getItemBeanClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract Class getItemBeanClass();

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public interface ItemCallback {

        boolean isSelectable(Object itemBean);

        void onSelect(Object itemBean);
    }
}
