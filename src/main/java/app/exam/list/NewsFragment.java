/*
 * Builds a sectioned news feed in one RecyclerView from section requests made through
 * NewsDataSource, which answers through the NewsDataCallback methods here. A reload empties the
 * section lists and asks for sections "0" and "1", and only once section "1" arrives asks for "2"
 * and "3". Each answer or error rewrites one section list, and rebuildAdapterBeans then flattens
 * them all, with titled header rows, into the single list the adapter shows. Rows are NewsListBean
 * objects told apart by their type number, and clicks reported by the adapter come back with a
 * section key to fetch one section again or reload everything.
 */
package app.exam.list;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdador.moex.examinee.core.BaseListBean;
import com.galdador.moex.examinee.core.Gson.NewsGson;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.presentation.adapter.NewsAdapter;
import com.galdador.moex.examinee.core.bean.NewsListBean;
import com.galdador.moex.examinee.core.ui.CustomRecyclerView;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.SharedPrefUtils;

import app.news.NewsDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, NewsDataSource.NewsDataCallback, NewsAdapter.OnSectionClickListener {

    private ClassTag logger = ClassTag.of(getClass());
    /**
     * Flat list handed to the adapter; it is cleared and refilled in place, so the same instance
     * serves every rebuild.
     */
    private List topBeans;

    private CustomRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private NewsAdapter adapter;
    private NewsDataSource dataSource;
    /**
     * headlineBeans, firstSectionBeans, secondSectionBeans and thirdSectionBeans hold the rows of
     * sections "0", "1", "2"/"4" and "3"; they stay null until the first reloadAllSections.
     */
    private List headlineBeans;
    private List firstSectionBeans;

    private List secondSectionBeans;

    private List thirdSectionBeans;

    /**
     * Section keys passed to NewsDataSource and back through its callbacks; "4" is a second way of
     * fetching server section "2", used by that section's see-more row.
     */
    private final String sectionTypeOne = "1";
    private final String sectionTypeTwo = "2";
    private final String sectionTypeFour = "4";

    private final String sectionTypeThree = "3";
    private final String sectionTypeZero = "0";
    private Context context;
    private Activity activity;
    /**
     * Number of section "3" news items loaded so far; it is both the page value sent and the index
     * where the next page is inserted.
     */
    private int loadedCount = 0;

    /**
     * A section "3" answer of exactly this many items earns a see-more row.
     */
    private final int pageSize = 10;
    private ScrollListener scrollListener;


    private void clearTopBeans() {
        if (topBeans == null) {
            topBeans = new ArrayList();
        } else {
            topBeans.clear();
        }
    }

    /**
     * Offline, no request is made and the section's DNE error row is added at once through
     * onErrorDne, which also rebuilds the adapter list.
     */
    private void requestSection(String section) {
        if (isNetworkConnected()) {
            Map<String, String> params = new HashMap<>();
            switch (section) {
                case sectionTypeOne:
                    params.put(getString(R.string.news_stats_section), "1");
                    params.put(getString(R.string.exam_list_api_page_size), "-1");
                    dataSource.requestNews(sectionTypeOne, params);
                    break;
                case sectionTypeTwo:
                    params.put(getString(R.string.news_stats_section), "2");
                    params.put(getString(R.string.exam_list_api_page_size), "3");
                    dataSource.requestNews(sectionTypeTwo, params);
                    break;

                // Section "4" asks for stats section "2", as "2" does, but with page size "-1"
                // instead of "3", and its answer replaces the whole second list.
                case sectionTypeFour:
                    params.put(getString(R.string.news_stats_section), "2");
                    params.put(getString(R.string.exam_list_api_page_size), "-1");
                    dataSource.requestNews(sectionTypeFour, params);
                    break;

                // Only section "3" is paged: it sends loadedCount as the page and 10 as the size,
                // plus the device's SDK level, release, brand and model.
                case sectionTypeThree:
                    params.put(getString(R.string.news_stats_section), "3");
                    params.put(getString(R.string.exam_list_api_page), loadedCount + "");
                    params.put(getString(R.string.exam_list_api_page_size), "10");
                    params.put("API_level", String.valueOf(Build.VERSION.SDK_INT));
                    params.put("API_version", Build.VERSION.RELEASE);
                    params.put("brand", Build.BRAND);
                    params.put("model", Build.MODEL);
                    dataSource.requestNews(sectionTypeThree, params);
                    break;

                case sectionTypeZero:
                    params.put(getString(R.string.news_stats_section), "99");
                    params.put(getString(R.string.exam_list_api_page_size), "-1");
                    dataSource.requestNews(sectionTypeZero, params);
                    break;
            }
        } else {
            onErrorDne(section);
        }
    }

    /**
     * Drops every row whose type is not 2, the type each loaded news item gets, so footers,
     * see-more rows and earlier error rows leave while news keeps its order.
     */
    private void removeNonNewsItems(List beans) {
        ListIterator listIterator = beans.listIterator();
        while (listIterator.hasNext()) {
            NewsListBean newsListBean = (NewsListBean) listIterator.next();
            if (newsListBean.getType() != 2) {
                listIterator.remove();
            }
        }
    }

    /**
     * Starts the feed from scratch: empties every section, resets paging and shows a lone type 3
     * row until the first callback rebuilds the list.
     */
    private void reloadAllSections() {
        clearTopBeans();

        firstSectionBeans = new ArrayList();
        secondSectionBeans = new ArrayList();
        thirdSectionBeans = new ArrayList();
        headlineBeans = new ArrayList();
        loadedCount = 0;

        BaseListBean<NewsGson.NewsBean> loadingRow = new NewsListBean();
        loadingRow.setType(3);
        topBeans.add(loadingRow);

        if (adapter == null) {
            adapter = new NewsAdapter(getContext(), topBeans, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateBean(topBeans);
            // A view inflated again for this fragment has no adapter yet.
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
        }
        // Answers to the requests before this reload would land in the lists just cleared.
        dataSource.cancel();

        // Section lists and adapter must exist before an offline error is added to them
        requestSection(sectionTypeZero);
        requestSection(sectionTypeOne);
    }

    /**
     * Flattens the sections in a fixed order, headlines then "1", "2" and "3", and hands the
     * result to the adapter; each load and error callback ends here, so the adapter and section
     * lists must already exist.
     */
    private void rebuildAdapterBeans() {
        clearTopBeans();

        if (headlineBeans.size() > 0) {
            for (int index = 0; index < headlineBeans.size(); index++) {
                topBeans.add(headlineBeans.get(index));
            }
        }

        if (firstSectionBeans.size() > 0) {
            // The breaking-news header is added only when the first row is a news item, so a
            // section holding just its error row shows no title; sections "2" and "3" get a header
            // whenever they hold anything.
            if (((NewsListBean) firstSectionBeans.get(0)).getType() == 2) {
                NewsListBean header = new NewsListBean();
                header.setType(1);
                header.setTitle(getString(R.string.screen_news_section_breaking_news));
                topBeans.add(header);
            }

            for (int index = 0; index < firstSectionBeans.size(); index++) {
                topBeans.add(firstSectionBeans.get(index));
            }
        }

        if (secondSectionBeans.size() > 0) {
            NewsListBean header = new NewsListBean();
            header.setType(1);
            header.setTitle(getString(R.string.screen_news_section_important_news));
            topBeans.add(header);

            for (int index = 0; index < secondSectionBeans.size(); index++) {
                topBeans.add(secondSectionBeans.get(index));
            }
        }

        if (thirdSectionBeans.size() > 0) {
            NewsListBean header = new NewsListBean();
            header.setType(1);
            header.setTitle(getString(R.string.screen_news_section_news));
            topBeans.add(header);

            for (int i = 0; i < thirdSectionBeans.size(); i++) {
                topBeans.add(thirdSectionBeans.get(i));
            }
        }

        adapter.updateBean(topBeans);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Only a host that implements ScrollListener sets the activity field, so
        // isNetworkConnected, and with it every section request, needs such a host.
        if (context instanceof ScrollListener) {
            scrollListener = (ScrollListener) context;
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance, so it outlives view recreation and is what
        // reloadAllSections and onDestroy cancel.
        dataSource = new NewsDataSource(getContext(), this);
    }

    @Override
    public void onDestroy() {
        // An answer still on its way would reach a fragment that has left its activity.
        dataSource.cancel();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_news, container, false);
        recyclerView = theView.findViewById(R.id.news_recycler_view);
        refreshLayout = theView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only scrolling with a positive dy turns load-more on in the host; nothing here
                // turns it off.
                if (dy > 0) {

                    if (scrollListener != null) {
                        scrollListener.setLoadMoreEnabled(true);
                    }
                }
            }

        });
        reloadAllSections();
        return theView;
    }

    /**
     * Adds a type 5 row carrying "DNE" and the section key to that section's list and rebuilds;
     * for "2", "4" and "3" the non-news rows go first so one error row follows the loaded news,
     * while for "0" and "1" the row is simply appended.
     */
    @Override
    public void onErrorDne(String section) {
        NewsListBean errorBean = new NewsListBean();
        errorBean.setType(5);
        errorBean.setError("DNE");
        errorBean.setSectionType(section);


        if (sectionTypeZero.equals(section)) {
            headlineBeans.add(errorBean);
            rebuildAdapterBeans();
        } else if (sectionTypeOne.equals(section)) {
            firstSectionBeans.add(errorBean);
            rebuildAdapterBeans();
        } else if (sectionTypeTwo.equals(section) || sectionTypeFour.equals(section)) {
            removeNonNewsItems(secondSectionBeans);
            secondSectionBeans.add(errorBean);
            rebuildAdapterBeans();
        } else if (sectionTypeThree.equals(section)) {
            removeNonNewsItems(thirdSectionBeans);
            thirdSectionBeans.add(errorBean);
            rebuildAdapterBeans();
        }
    }

    /**
     * Same routing as onErrorDne, with "DSE" as the error text.
     */
    @Override
    public void onErrorDse(String section) {
        NewsListBean errorBean = new NewsListBean();
        errorBean.setType(5);
        errorBean.setError("DSE");
        errorBean.setSectionType(section);

        if (sectionTypeZero.equals(section)) {
            headlineBeans.add(errorBean);
            rebuildAdapterBeans();
        } else if (sectionTypeOne.equals(section)) {
            firstSectionBeans.add(errorBean);
            rebuildAdapterBeans();
        } else if (sectionTypeTwo.equals(section) || sectionTypeFour.equals(section)) {
            removeNonNewsItems(secondSectionBeans);
            secondSectionBeans.add(errorBean);
            rebuildAdapterBeans();
        } else if (sectionTypeThree.equals(section)) {
            removeNonNewsItems(thirdSectionBeans);
            thirdSectionBeans.add(errorBean);
            rebuildAdapterBeans();
        }
    }

    /**
     * True only when the cached map exists and holds exactly two entries.
     */
    public boolean isLoggedIn() {
        return SharedPrefUtils.getCachedMap(context) != null && SharedPrefUtils.getCachedMap(context).size() == 2;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }


    /**
     * The clicked bean must be a section key string, as any other non-null type fails the cast,
     * and null matches no section. "0" and "1" reload the whole feed, since section "1" is what
     * triggers "2" and "3"; "2" or "4" is retried as "2" with the three-item request; "3" is
     * retried from the current loadedCount, so paging resumes rather than restarting.
     */
    @Override
    public void onItemClick(Object bean) {
        String sectionType = bean != null ? (String) bean : "";

        if (sectionTypeZero.equals(sectionType)) {
            reloadAllSections();
        } else if (sectionTypeOne.equals(sectionType)) {
            reloadAllSections();
        } else if (sectionTypeTwo.equals(sectionType) || sectionTypeFour.equals(sectionType)) {
            removeNonNewsItems(secondSectionBeans);
            requestSection(sectionTypeTwo);
        } else if (sectionTypeThree.equals(sectionType)) {
            removeNonNewsItems(thirdSectionBeans);
            requestSection(sectionTypeThree);
        }
        // Rebuilding at once shows the non-news rows gone while the request is out; offline,
        // onErrorDne has already rebuilt once.
        rebuildAdapterBeans();
    }

    /**
     * A see-more click on "2" fetches that section in full as "4"; on "3" it fetches the next
     * page, and the old see-more row is removed when the answer or error arrives.
     */
    @Override
    public void onSectionClick(String sectionType) {
        switch (sectionType) {
            case sectionTypeTwo:
                requestSection(sectionTypeFour);
                break;
            case sectionTypeThree:
                requestSection(sectionTypeThree);
                break;
        }
    }
    public void scrollToTop() {
        this.recyclerView.scrollToPosition(0);
    }

    @Override
    public void onRefresh() {
        reloadAllSections();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onNewsLoaded(String section, NewsGson newsGson) {
        switch (section) {
            case sectionTypeZero:
                headlineBeans = new ArrayList();
                if (newsGson.getNews().size() > 0) {
                    for (int i = 0; i < newsGson.getNews().size(); i++) {
                        BaseListBean<NewsGson.NewsBean> newsItem = new NewsListBean();
                        newsItem.setType(2);
                        newsItem.setBean(newsGson.getNews().get(i));
                        headlineBeans.add(newsItem);
                    }
                }
                break;
            case sectionTypeOne:
                firstSectionBeans = new ArrayList();
                if (newsGson.getNews().size() > 0) {
                    for (int i = 0; i < newsGson.getNews().size(); i++) {
                        BaseListBean<NewsGson.NewsBean> newsItem = new NewsListBean();
                        newsItem.setType(2);
                        newsItem.setBean(newsGson.getNews().get(i));
                        firstSectionBeans.add(newsItem);
                    }
                }
                // One type 3 row, the same object in both lists, holds the place of sections "2"
                // and "3", which are requested only after section "1" succeeds; each list drops it
                // when its own answer or error arrives.
                NewsListBean footer = new NewsListBean();
                footer.setType(3);
                secondSectionBeans.add(footer);
                thirdSectionBeans.add(footer);

                requestSection(sectionTypeTwo);
                requestSection(sectionTypeThree);
                break;
            case sectionTypeTwo:
                secondSectionBeans = new ArrayList();
                // Three items are asked for: none gives a type 6 row, exactly three shows the
                // first two with a see-more row in place of the third, and any other count is
                // shown in full.
                if (newsGson.getNews().size() == 0) {
                    NewsListBean empty = new NewsListBean();
                    empty.setType(6);
                    secondSectionBeans.add(empty);
                } else if (newsGson.getNews().size() == 3) {
                    for (int i = 0; i < 2; i++) {
                        BaseListBean<NewsGson.NewsBean> newsItem = new NewsListBean();
                        newsItem.setType(2);
                        newsItem.setBean(newsGson.getNews().get(i));
                        secondSectionBeans.add(newsItem);
                    }
                    NewsListBean seeMore = new NewsListBean();
                    seeMore.setType(4);
                    seeMore.setSectionType(sectionTypeTwo);
                    secondSectionBeans.add(seeMore);
                } else {
                    for (int i = 0; i < newsGson.getNews().size(); i++) {
                        BaseListBean<NewsGson.NewsBean> newsItem = new NewsListBean();
                        newsItem.setType(2);
                        newsItem.setBean(newsGson.getNews().get(i));
                        secondSectionBeans.add(newsItem);
                    }
                }
                break;
            case sectionTypeFour:
                secondSectionBeans = new ArrayList();
                for (int i = 0; i < newsGson.getNews().size(); i++) {
                    BaseListBean<NewsGson.NewsBean> newsItem = new NewsListBean();
                    newsItem.setType(2);
                    newsItem.setBean(newsGson.getNews().get(i));
                    secondSectionBeans.add(newsItem);
                }

                break;
            case sectionTypeThree:
                // Each item goes in at loadedCount + i, after the news already loaded and before
                // any trailing footer or see-more row, which the removal below drops; with fewer
                // than loadedCount rows in the list the index passes the end and add throws
                // IndexOutOfBoundsException. Example: 10 loaded plus a see-more row at 10, a page
                // of 4 lands at 10..13, loadedCount becomes 14, the old see-more row goes and none
                // is added since 4 is not 10.
                for (int i = 0; i < newsGson.getNews().size(); i++) {
                    BaseListBean<NewsGson.NewsBean> newsItem = new NewsListBean();
                    newsItem.setType(2);
                    newsItem.setBean(newsGson.getNews().get(i));
                    thirdSectionBeans.add(loadedCount + i, newsItem);
                }

                loadedCount += newsGson.getNews().size();
                removeNonNewsItems(thirdSectionBeans);
                if (newsGson.getNews().size() == pageSize) {
                    NewsListBean seeMore = new NewsListBean();
                    seeMore.setType(4);
                    seeMore.setSectionType(sectionTypeThree);
                    thirdSectionBeans.add(seeMore);
                }
                // An empty first page leaves loadedCount at 0 and the list becomes a single type 6
                // row; an empty later page only removes the see-more row.
                if (newsGson.getNews().size() == 0 && loadedCount == 0) {
                    thirdSectionBeans.clear();
                    NewsListBean empty = new NewsListBean();
                    empty.setType(6);
                    thirdSectionBeans.add(empty);
                }
                break;
        }
        rebuildAdapterBeans();
    }

    /**
     * Implemented by the host activity to learn when forward scrolling should enable loading more;
     * onAttach takes the host as listener only if it implements this.
     */
    public interface ScrollListener {
        void setLoadMoreEnabled(boolean enabled);
    }
}
