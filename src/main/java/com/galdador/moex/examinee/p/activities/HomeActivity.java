/*
 * Runs the home screen: a header with the user's name and avatar, four tabs that switch between
 * four fragments, and buttons that open other screens, a photo choice dialog or a web page.
 * onCreate builds the views and tabs, creates the three loaders and asks for the user name once;
 * every onStart asks for the avatar hash again. The loaders are given this activity, and their
 * results come back through the callback methods it implements. Those callbacks move the avatar
 * between a loading, a shown and a no-photo state through updateAvatar, while the loading bar's
 * visibility marks a request still in progress.
 */
package com.galdador.moex.examinee.p.activities;

import com.bumptech.glide.request.target.SimpleTarget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exam.list.ExamListPage;
import app.exam.list.ExamRemindListPage;
import app.exam.list.NewsFragment;
import app.exam.list.PushMessageListPage;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.GlideHelper;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.galdador.moex.examinee.core.Gson.PhotoGson;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 首頁
 */
public class HomeActivity extends BaseActivity implements
        NewsFragment.ScrollListener,
        View.OnClickListener,
        loaders.UserInfoLoader.Callback,
        loaders.AvatarLoader.Callback,
        loaders.PhotoLoader.Callback {
    /**
     * 取消顯示大頭貼
     */
    private final int HIDE_AVATAR = 2;
    /**
     * 顯示大頭貼
     */
    private final int LOAD_SUCCESS = 1;
    /**
     * 大頭貼載入中
     */
    private final int LOAD_AVATAR = 3;
    /**
     * 上次點擊返回鍵的時間
     */
    private long lastBackPressTime = 0;
    /**
     * 標題
     */
    private TextView titleView;
    /**
     * 標籤頁
     */
    private TabLayout tabLayout;
    /**
     * 大頭貼
     */
    private CircleImageView avatarView;
    /**
     * 大頭貼進度條
     */
    private ProgressBar loadingBar;
    /**
     * 考生姓名
     */
    private TextView nameView;
    /**
     * 個人資料
     */
    private TextView profileButton;
    /**
     * 開啟外部網頁
     */
    private RelativeLayout moexLayout;
    /**
     * Tapping it opens the photo choice dialog in onClick.
     */
    private RelativeLayout sessionLayout;
    /**
     * Tapping it starts PassActivity in onClick.
     */
    private RelativeLayout passLayout;
    /**
     * 設定
     */
    private ImageView settingButton;
    /**
     * 首頁 Fragment
     */
    private Fragment homeFragment;
    /**
     * 考試列表 Fragment
     */
    private Fragment listFragment;
    /**
     * 考試提醒列表 Fragment
     */
    private Fragment remindFragment;
    /**
     * 推播訊息 Fragment
     */
    private Fragment pushFragment;
    /**
     * 目前顯示的 Fragment
     */
    private Fragment currentFragment;
    /**
     * AppBar 伸縮工具
     */
    private AppBarLayout appBar;
    /**
     * 取得大頭貼 Hash
     */
    private loaders.AvatarLoader avatarLoader;
    /**
     * 載入大頭貼圖片
     */
    private loaders.PhotoLoader photoLoader;
    /**
     * 取得使用者姓名
     */
    private loaders.UserInfoLoader userInfoLoader;

    /**
     * 取得大頭貼圖片
     *
     * @param hash 圖片 Hash
     */
    private void downloadPhoto(String hash) {
        // With no active network, onNoConnection is called, and as the loading state is not shown
        // yet it does nothing here. The avatar then keeps whatever it shows, and nothing retries.
        if (isNetworkAvailable()) {
            // The loading state is shown before the request so that onLoadFailed, which acts only
            // while the bar is visible, can clear it if the download fails.
            updateAvatar(LOAD_AVATAR, null);
            photoLoader.download(ConfigUtils.getConfigMap(this), hash);
        } else
            onNoConnection(null);
    }

    /**
     * 取得大頭貼 Hash
     */
    private void downloadAvatarHash() {
        // Each download helper checks the network first and sends onNoConnection a null message,
        // which onLoadFailed ignores.
        if (isNetworkAvailable()) {
            avatarLoader.load(ConfigUtils.getConfigMap(this));
        } else
            onNoConnection(null);
    }

    /**
     * 取得使用者姓名
     */
    private void downloadUserInfo() {
        if (isNetworkAvailable()) {
            // The name that comes back is applied in onUserInfo.
            userInfoLoader.load(ConfigUtils.getConfigMap(this));
        } else
            onNoConnection(null);
    }

    /**
     * 初始化元件
     */
    private void initUI() {
        // All lookups need the layout set in onCreate, and this method must run before
        // initTabLayout and any updateAvatar call, since they use titleView, tabLayout and
        // loadingBar.
        titleView = findViewById(R.id.nav_title);
        settingButton = findViewById(R.id.setting_btn);
        nameView = findViewById(R.id.user_name);
        profileButton = findViewById(R.id.profile_btn);
        moexLayout = findViewById(R.id.moex_layout);
        tabLayout = findViewById(R.id.tab_layout);
        avatarView = findViewById(R.id.avatar_img);
        appBar = findViewById(R.id.app_bar);
        sessionLayout = findViewById(R.id.session_layout);
        passLayout = findViewById(R.id.pass_layout);
        loadingBar = findViewById(R.id.loading_bar);
        // The activity itself is the listener for all five views, and onClick tells them apart by
        // view id.
        settingButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        moexLayout.setOnClickListener(this);
        sessionLayout.setOnClickListener(this);
        passLayout.setOnClickListener(this);
        // Tints the spinning drawable of the loading bar with color17, drawn over it with
        // SRC_ATOP.
        loadingBar.getIndeterminateDrawable().setColorFilter(
                androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.color17),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * 更新大頭貼圖片
     *
     * @param status 狀態
     * @param hash   圖片 Hash
     */
    private void updateAvatar(int status, String hash) {
        // A status that matches none of the three constants changes nothing.
        switch (status) {
            case LOAD_SUCCESS:
                // The image bytes are read from the photo cache under the given hash, so they
                // must already be stored there under that key. The loading image still on its way
                // into the view is cancelled, so it cannot cover the photo.
                GlideHelper.with(this).clear(avatarView);
                GlideHelper.with(this)
                        .load((byte[]) SessionConfig.getInstance().getPhotoCache().get(hash)).dontAnimate()
                        .dontTransform().placeholder(R.drawable.loading).error(R.drawable.no_photo)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                                // The transition is ignored and the resource is cast to Drawable
                                // before it is set on the view.
                                showImage((Drawable) resource, transition);
                            }

                            public void showImage(Drawable resource, com.bumptech.glide.request.transition.Transition<?> transition) {
                                // The loading bar is hidden only once the image is ready, not when
                                // the request starts.
                                loadingBar.setVisibility(View.GONE);
                                avatarView.setImageDrawable(resource);
                            }
                        });
                break;
            case HIDE_AVATAR:
                // Shows the no-photo image straight into the view and drops the spinner, ending
                // the loading state.
                loadingBar.setVisibility(View.GONE);
                GlideHelper.with(this)
                        .load(R.drawable.no_photo)
                        .dontAnimate()
                        .dontTransform()
                        .into(avatarView);
                break;
            case LOAD_AVATAR:
                // Shows the spinner and the loading image together; this visible bar is what
                // onLoadFailed checks.
                loadingBar.setVisibility(View.VISIBLE);
                GlideHelper.with(this)
                        .load(R.drawable.loading)
                        .dontAnimate()
                        .dontTransform()
                        .into(avatarView);
                break;
        }
    }

    /**
     * 初始化標籤頁
     */
    private void initTabLayout() {
        // The header title is set once, to the text from UiHelper.getRocDate().
        titleView.setText(UiHelper.getRocDate());
        Integer[] tabTitle = {
                R.string.tab_home,
                R.string.tab_rules,
                R.string.tab_schedule,
                R.string.tab_other
        };
        // For each title a tab is added and given a custom view from tab_item that repeats the
        // title; calling select on each leaves the last tab selected until the first is picked
        // again below.
        for (int id : tabTitle) {
            String title = getString(id);
            TabLayout.Tab item = tabLayout.newTab().setText(title);
            tabLayout.addTab(item);
            View view = LayoutInflater.from(this).inflate(R.layout.tab_item, tabLayout, false);
            TextView tabTitle2 = view.findViewById(R.id.title);
            View isNews = view.findViewById(R.id.is_news);
            tabTitle2.setText(title);
            // Only the fourth tab has its is_news marker hidden; INVISIBLE keeps its space so all
            // four tabs lay out alike.
            if (id == tabTitle[3]) {
                isNews.setVisibility(View.INVISIBLE);
            }
            item.setCustomView(view);
            item.select();
        }
        // The listener is attached only after this selection, so neither this nor the selects in
        // the loop trigger replaceFragment.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null)
            firstTab.select();
        // All four fragments are built once and reused; only the home fragment is added now, under
        // the tag FH, and the others are added the first time their tab is chosen.
        homeFragment = new NewsFragment();
        listFragment = new ExamListPage();
        remindFragment = new ExamRemindListPage();
        pushFragment = new PushMessageListPage();
        currentFragment = homeFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                currentFragment, "FH").commit();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 3 follow the order of tabTitle, so adding or reordering tabs
                // needs matching changes here and in onTabReselected.
                switch (tab.getPosition()) {
                    case 0:
                        replaceFragment(currentFragment, homeFragment);
                        break;
                    case 1:
                        replaceFragment(currentFragment, listFragment);
                        break;
                    case 2:
                        replaceFragment(currentFragment, remindFragment);
                        break;
                    case 3:
                        replaceFragment(currentFragment, pushFragment);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab already shown scrolls its fragment to the top and expands the
                // app bar, so both the list and the header come back into view.
                switch (tab.getPosition()) {
                    case 0:
                        ((NewsFragment) homeFragment).scrollToTop();
                        appBar.setExpanded(true);
                        break;
                    case 1:
                        ((ExamListPage) listFragment).scrollToTop();
                        appBar.setExpanded(true);
                        break;
                    case 2:
                        ((ExamRemindListPage) remindFragment).scrollToTop();
                        appBar.setExpanded(true);
                        break;
                    case 3:
                        ((PushMessageListPage) pushFragment).scrollToTop();
                        appBar.setExpanded(true);
                        break;
                }
            }
        });
    }

    /**
     * 切換 Fragment
     *
     * @param from Current
     * @param to   Target
     */
    private void replaceFragment(Fragment from, Fragment to) {
        // Only switching to the first two tabs records an analytics event.
        if (to == homeFragment || to == listFragment)
            new loaders.AnalyticsTracker().track(this);
        // currentFragment is updated before the transaction, so the next switch hides this
        // fragment.
        currentFragment = to;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are hidden, not removed, so each one stays in the container with its state
        // once added.
        if (!to.isAdded())
            transaction.hide(from).add(R.id.fragment_container, to).commit();
        else
            transaction.hide(from).show(to).commit();
    }

    @Override
    public void onAvatarHash(String hash) {
        // Unlike onPhotoResponse, this path neither checks the cache nor downloads.
        updateAvatar(LOAD_SUCCESS, hash);
    }

    @Override
    public void onPhotoResponse(PhotoGson photoGson) {
        // The code is compared as a string; any value other than 200 shows the no-photo image.
        switch (photoGson.getCode()) {
            case "200":
                // A cache miss starts a download of that hash; a hit shows the cached bytes at
                // once.
                if (SessionConfig.getInstance().getPhotoCache()
                        .get(photoGson.getHash()) == null)
                    downloadPhoto(photoGson.getHash());
                else
                    updateAvatar(LOAD_SUCCESS, photoGson.getHash());
                break;
            default:
                updateAvatar(HIDE_AVATAR, null);
                break;
        }
    }

    @Override
    public void onNoConnection(String message) {
        // Having no connection is handled the same way as a failed load, and the message is not
        // shown.
        onLoadFailed(message);
    }

    @Override
    public void onLoadFailed(String message) {
        // A photo that failed to download leaves no loading state behind.
        if (loadingBar.getVisibility() == View.VISIBLE)
            updateAvatar(HIDE_AVATAR, null);
    }

    @Override
    public void onMessage(String type, String message) {
        showDlFragment(type, message);
    }

    @Override
    public void onUserInfo(PhotoGson userInfoGson) {
        // A null name leaves whatever the name view showed before.
        if (userInfoGson.getName() != null)
            nameView.setText(userInfoGson.getName());
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and given a target only by the branches that start an
        // activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.session_layout:
                showPhotoChoiceDialog();
                break;
            case R.id.profile_btn:
                intent.setClass(this, ProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.pass_layout:
                intent.setClass(this, PassActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_btn:
                intent.setClass(this, SettingActivity.class);
                Bundle bundle = new Bundle();
                // The settings screen receives the KSC extra with the string value 2.
                bundle.putString("KSC", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
            case R.id.moex_layout:
                // The API base URL from SessionConfig is the start of the URL. The current date
                // is appended as the v parameter.
                Uri uri = Uri.parse(SessionConfig.getInstance().getApiBaseUrl() +
                        "moex_redirect.html?tomoex=7&v=" + UiHelper.getCurrentDate());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Only on Android 15 and later does the window fit system windows, with the two listeners
        // below padding the header and the fragment area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_home);
                LinearLayout navTop = findViewById(R.id.nav_top);
                FrameLayout fragmentLayer = findViewById(R.id.fragment_container);
                ViewCompat.setOnApplyWindowInsetsListener(navTop, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        // The header takes the status bar height as its top padding and keeps its
                        // other padding; returning the insets unconsumed lets other views get them
                        // too.
                        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
                        return insets;
                    }
                });
                ViewCompat.setOnApplyWindowInsetsListener(fragmentLayer, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        // The fragment container takes the navigation bar height as its bottom
                        // padding, so the lists are not drawn under that bar.
                        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom);
                        return insets;
                    }
                });
            } catch (Exception e) {
                // ignored
            }
        }
        // Any exception in the insets setup is swallowed, so this line still runs with the layout
        // set above.
        initUI();
        initTabLayout();
        // The loaders are created before downloadUserInfo, which needs userInfoLoader. onStart runs
        // after onCreate, so avatarLoader is already set when downloadAvatarHash is called there.
        userInfoLoader = new loaders.UserInfoLoader(this);
        avatarLoader = new loaders.AvatarLoader(this);
        photoLoader = new loaders.PhotoLoader(this);
        // The user name is asked for only when the activity is created, while the avatar is
        // refreshed on every start.
        downloadUserInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms quit: a press at 10,000 ms stores that time and shows a
            // toast; one at 11,500 ms (1,500 apart) exits, while one at 12,500 ms (2,500 apart)
            // shows the toast again. As lastBackPressTime starts at 0, the first press always
            // shows the toast.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                UiHelper.showToast(this, getString(R.string.toast_quit));
            } else {
                // The task goes to the back before the process is killed, so the app leaves the
                // screen rather than returning to an earlier activity.
                moveTaskToBack(true);
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
            // Returning true consumes the back key, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // ignore
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, so a request may start before
        // the link is fully up.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onStart() {
        // An analytics event is recorded on every start, before the superclass call, besides those
        // from tab switches.
        new loaders.AnalyticsTracker().track(this);
        super.onStart();
        // The avatar hash is requested again on each start, so returning to this screen refreshes
        // the photo.
        downloadAvatarHash();
    }
}
