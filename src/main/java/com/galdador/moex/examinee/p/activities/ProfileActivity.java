/*
 * Shows the user's profile as a list of grouped label/value rows, with one avatar drawn both in a
 * small circle and in a larger cover image that is visible only while the app bar is fully
 * collapsed. onCreate binds the views, creates three loaders and calls loadBeans, which shows a
 * placeholder row and asks for user info; onStart asks for the avatar hash. Results come back
 * through the callbacks on this class. List callbacks rebuild the shared beans list and push it to
 * the adapter. Image callbacks go through showState, which switches both image views together
 * between cached photo, broken and loading states. Without a network, each request is replaced by
 * a single error row.
 */
package com.galdador.moex.examinee.p.activities;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.GlideHelper;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.Gson.PhotoGson;
import com.galdador.moex.examinee.presentation.adapter.ProfileAdapter;
import com.galdador.moex.examinee.core.bean.ProfileBean;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import loaders.AvatarLoader;
import loaders.PhotoLoader;
import loaders.UserInfoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The class listens to its own views and the app bar, and is also the callback for the three
 * loaders and the adapter, so every result lands on one of its methods that rewrites beans or the
 * images.
 */
public class ProfileActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
        UserInfoLoader.Callback, ProfileAdapter.ProfileListener, AvatarLoader.Callback, PhotoLoader.Callback {

    // 顯示編輯個人資料內容
    private RecyclerView recyclerView;

    // 底層畫面內容(點取換頭貼)
    private RelativeLayout contentLayout;

    // 顯示個人頭貼
    private CircleImageView avatarImage;

    // 返回按鈕
    private ImageView backButton;

    // 放大頭貼
    private CircleImageView coverImage;

    // appbar
    private AppBarLayout appBarLayout;

    // progress bar
    private ProgressBar loadingBar;

    /**
     * Created once by resetBeans and cleared in place after that, so the same list object is
     * passed to the adapter on every update.
     */
    private List beans;
    private ProfileAdapter adapter;

    /**
     * Null until onCreate, so any fetch made earlier would fail.
     */
    private UserInfoLoader userInfoLoader;
    private AvatarLoader avatarLoader;
    private PhotoLoader photoLoader;

    /**
     * Every rebuild of the list starts here, so each callback shows only its own rows and never
     * appends to the old ones.
     */
    private void resetBeans() {
        if (beans == null) {
            beans = new ArrayList();
        } else {
            beans.clear();
        }
    }

    /**
     * Runs only when isNetworkAvailable(). It switches both images to the loading placeholder
     * before the request. Otherwise the list is replaced by a "DNE" error row.
     */
    private void requestPhotoDownload(String hash) {
        if (isNetworkAvailable()) {
            showState(3, null);
            photoLoader.download(ConfigUtils.getConfigMap(this), hash);
        } else {
            onNoConnection(null);
        }
    }

    /**
     * Called from onStart and onProfileClick. A returned hash is shown through showState(1) in
     * onAvatarHash.
     */
    private void fetchAvatarHash() {
        if (isNetworkAvailable()) {
            avatarLoader.load(ConfigUtils.getConfigMap(this));
        } else {
            onNoConnection(null);
        }
    }

    /**
     * Only loadBeans calls this, after the placeholder row is in place. The result arrives in
     * onUserInfo or onLoadFailed.
     */
    private void fetchUserInfo() {
        if (isNetworkAvailable()) {
            userInfoLoader.load(ConfigUtils.getConfigMap(this));
        } else {
            onNoConnection(null);
        }
    }

    /**
     * Must run after the final setContentView, because it looks the views up in the current
     * layout. Both the content layout and the cover image open the photo choice dialog.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.editProfileRecyclerView);
        contentLayout = findViewById(R.id.editProfileLayout);
       avatarImage = findViewById(R.id.editProfileImage);
        backButton = findViewById(R.id.editProfileBackButton);
        coverImage = findViewById(R.id.avatarImage);
        appBarLayout = findViewById(R.id.editProfileAppBarLayout);
        loadingBar = findViewById(R.id.editProfileProgressBar);

        contentLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // SRC_ATOP recolours the spinner's indeterminate drawable to the theme colour without
        // changing its shape.
        loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ColorThemeColor05), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Image states: 1 shows the bytes in SessionConfig's photo cache under the hash, 2
     * shows the broken image, and 3 shows the loading image with the progress bar. Any other value
     * changes nothing.
     */
    private void showState(int state, String hash) {
        switch (state) {
            case 1:
                // The loading images still on their way into the views are cancelled, so they
                // cannot cover the photo.
                GlideHelper.with(this).clear(avatarImage);
                GlideHelper.with(this).clear(coverImage);
                // A SimpleTarget is used instead of into(view), so one decoded drawable is set on
                // both views and the progress bar is hidden only once that drawable is ready.
                GlideHelper.with(this)
                        .load((byte[]) SessionConfig.getInstance().getPhotoCache().get(hash))
                        .dontAnimate().dontTransform()
                        .placeholder(R.drawable.ic_image_loading).error(R.drawable.ic_image_broken)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object res, Transition trans) {
                                setImages((Drawable) res, trans);
                            }

                            public void setImages(Drawable resource, Transition transition) {
                                loadingBar.setVisibility(View.GONE);
                                avatarImage.setImageDrawable(resource);
                                coverImage.setImageDrawable(resource);
                            }
                        });
                break;
            case 2:
                // The broken-image state also ends the loading state, so the spinner does not stay
                // visible after a failure.
                loadingBar.setVisibility(View.GONE);
                GlideHelper.with(this).load(R.drawable.ic_image_broken).dontAnimate().dontTransform().into(avatarImage);
                GlideHelper.with(this).load(R.drawable.ic_image_broken).dontAnimate().dontTransform().into(coverImage);
                break;
            case 3:
                loadingBar.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.ic_image_loading).dontAnimate().dontTransform().into(avatarImage);
                GlideHelper.with(this).load(R.drawable.ic_image_loading).dontAnimate().dontTransform().into(coverImage);
                break;
        }
    }

    /**
     * A single type-3 row stands in until user info arrives. The adapter must exist before
     * fetchUserInfo, because the error and result callbacks call adapter.updateBean without a
     * null check.
     */
    private void loadBeans() {
        resetBeans();

        ProfileBean temp = new ProfileBean();
        temp.setType(3);
        beans.add(temp);

        if (adapter == null) {
            adapter = new ProfileAdapter(this, beans, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateBean(beans);
        }
        fetchUserInfo();
    }

    @Override
    public void onAvatarHash(String hash){
        showState(1, hash);
    }

    @Override
    public void onPhotoResponse(PhotoGson response) {
        // Only the code "200" counts as success, and the string comparison handles a null code.
        // For example, a "200" response with a hash not yet in the cache starts a download in the
        // loading state. If the cache already holds that hash, the photo is shown at once. Any
        // other code, such as "500", shows the broken image.
        if ("200".equals(response.getCode())) {
            if (SessionConfig.getInstance().getPhotoCache().get(response.getHash()) == null) {
                requestPhotoDownload(response.getHash());
            } else {
                showState(1, response.getHash());
            }
        } else {
            showState(2, null);
        }
    }

    @Override
    public void onNoConnection(String message) {
        // The message argument is ignored. The list becomes a single type-5 row with error "DNE",
        // and adapter must already exist.
        resetBeans();

        ProfileBean bean = new ProfileBean();
        bean.setType(5);
        bean.setError("DNE");
        beans.add(bean);

        adapter.updateBean(beans);
    }

    @Override
    public void onLoadFailed(String message) {
        // Any load failure replaces the whole list with a single type-5 row carrying "DSE". The
        // message is not shown.
        resetBeans();

        ProfileBean bean = new ProfileBean();
        bean.setType(5);
        bean.setError("DSE");
        beans.add(bean);

        adapter.updateBean(beans);
    }

    @Override
    public void onMessage(String type, String message) {
        // Forwards the type and message unchanged to the base dialog helper.
        showDlFragment(type, message);
    }

    @Override
    public void onUserInfo(PhotoGson userInfoGson) {
        // Each user group gives one type-1 heading row with the group name, followed by one type-2
        // row for each item with its trimmed name and value. A null response or an empty user list
        // gives a single type-6 row. getItems, getName and getValue are used without null checks,
        // so each must be non-null.
        resetBeans();

        if (userInfoGson != null && userInfoGson.getUser() != null && userInfoGson.getUser().size() != 0) {
            for (int i = 0; i < userInfoGson.getUser().size(); i++) {
                ProfileBean bannerBean = new ProfileBean();
                bannerBean.setType(1);
                bannerBean.setTitle(userInfoGson.getUser().get(i).getName());
                beans.add(bannerBean);

                for (int j = 0; j < userInfoGson.getUser().get(i).getItems().size(); j++) {
                    ProfileBean userBean = new ProfileBean();
                    userBean.setType(2);
                    userBean.setLabel(userInfoGson.getUser().get(i).getItems().get(j).getName().trim());
                    userBean.setContent(userInfoGson.getUser().get(i).getItems().get(j).getValue().trim());
                    // Only the last item in each group is marked as bottom. For example, a group
                    // with three items gets the flags false, false, true, and a one-item group
                    // gets true.
                    userBean.setBottom(j == userInfoGson.getUser().get(i).getItems().size() - 1);

                    beans.add(userBean);
                }
            }
        } else {
            ProfileBean temp = new ProfileBean();
            temp.setType(6);
            beans.add(temp);
        }

        adapter.updateBean(beans);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The cover image and the content layout share one branch, so both open the same photo
        // choice dialog.
        switch (v.getId()) {
            // 返回按鈕
            case R.id.editProfileBackButton:
                onBackPressed();
                break;
            case R.id.avatarImage:
            case R.id.editProfileLayout:
                showPhotoChoiceDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // On VANILLA_ICE_CREAM and later, the window is set to fit system windows and the
        // coordinator is padded by the status-bar top inset and the navigation-bar bottom inset.
        // Any exception is swallowed and leaves the layout unpadded. bindViews runs afterwards so
        // that it finds views in the layout set last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_profile);

                CoordinatorLayout coordinatorLayout =  findViewById(R.id.profileCoordinator);
                ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        // 頂與底的 inset
                        int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                        // 保留左右 padding，只改 top/bottom
                        v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), bottom);

                        return insets; // 回傳原本的 insets，保持系統行為
                    }
                });

            } catch (Exception ignore) {
            }
        }
        bindViews();
        userInfoLoader = new UserInfoLoader(this);
        avatarLoader = new AvatarLoader(this);
        photoLoader = new PhotoLoader(this);
        // The loaders must be created first, because loadBeans calls fetchUserInfo at once.
        loadBeans();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The avatar is requested again each time the activity becomes visible, not only when it
        // is created.
        fetchAvatarHash();
    }

    @Override
    public void onProfileClick() {
        // Reloads both the user info list and the avatar, starting with the placeholder row again.
        loadBeans();
        fetchAvatarHash();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The absolute offset equals the total scroll range only when the bar is fully collapsed.
        // For example, with a range of 300, an offset of -300 shows the cover image, while -120 or
        // 0 hides it.
        if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
            coverImage.setVisibility(View.VISIBLE);
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }
}
