/*
 * Shows one photo in a zoomable PhotoView and is driven by loader callbacks. onStart asks the
 * avatar loader for a hash, and onAvatarHash draws the cached bytes stored under it.
 * onPhotoResponse closes the screen on any code other than "200"; otherwise it downloads the bytes
 * when they are missing from the shared cache or draws them at once. Deleting empties the whole
 * shared cache and closes the screen, and onLeave requests the photo info again.
 */
package com.galdador.moex.examinee.p.activities;

import com.bumptech.glide.request.target.SimpleTarget;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.GlideHelper;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.Gson.PhotoGson;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.HashMap;

import loaders.AvatarLoader;
import loaders.PhotoLoader;
import photo.PhotoInfoRequest;

/**
 * Shows one zoomable photo. The photo bytes are cached in SessionConfig's photo cache under their
 * hash, so reopening skips the download.
 */
public class ViewPhotoActivity extends BaseActivity implements View.OnClickListener, AvatarLoader.Callback, PhotoLoader.Callback, PhotoInfoRequest.Listener {
    private ImageView backButton;
    private ImageView deleteButton;
    private PhotoView photoView;
    private TextView titleText;
    private ProgressBar loadingProgressBar;
    /**
     * A new attacher wraps photoView before each Glide load and is updated in showPhoto once the
     * drawable is set.
     */
    private PhotoViewAttacher attacher;
    private AvatarLoader avatarLoader;
    private PhotoLoader photoLoader;

    /**
     * These three loaders share one rule: with no network they make no request and only show
     * the default toast through onNoConnection.
     */
    private void loadPhotoByHash(String hash) {
        if (isNetworkAvailable()) {
            // The spinner stays visible until a showPhoto callback hides it after a drawable
            // arrives.
            loadingProgressBar.setVisibility(View.VISIBLE);
            photoLoader.download(ConfigUtils.getConfigMap(ViewPhotoActivity.this), hash);
        } else {
            onNoConnection(null);
        }
    }

    private void requestPhotoInfo() {
        if (isNetworkAvailable()) {
            // A new request object is built on each call, with this activity as its listener.
            new PhotoInfoRequest(this, ConfigUtils.getConfigMap(this)).send();
        } else {
            onNoConnection(null);
        }
    }

    private void fetchAvatarHash() {
        if (isNetworkAvailable()) {
            avatarLoader.load(ConfigUtils.getConfigMap(this));
        } else {
            onNoConnection(null);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        photoView = findViewById(R.id.pv_picture);
        deleteButton = findViewById(R.id.iv_delete);
        titleText = findViewById(R.id.tv_title);
        loadingProgressBar = findViewById(R.id.pb_loading);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        loadingProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onAvatarHash(String hash) {
        attacher = new PhotoViewAttacher(photoView);
        // The bytes come from the shared cache under this hash. skipMemoryCache(true) stops Glide
        // from serving an earlier decoded image from its memory cache; the cached branch in
        // onPhotoResponse does not set it.
        GlideHelper.with(this).load((byte[]) SessionConfig.getInstance().getPhotoCache().get(hash)).dontAnimate().dontTransform().skipMemoryCache(true).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                showPhoto((Drawable) resource, transition);
            }

            public void showPhoto(Drawable resource, com.bumptech.glide.request.transition.Transition transition) {
                loadingProgressBar.setVisibility(View.GONE);
                photoView.setImageDrawable(resource);
                // update makes the attacher recompute its matrix for the new drawable. The minimum
                // scale drops to 0.9 before setScale, because PhotoView rejects a scale outside
                // its minimum–maximum range and its default minimum is 1.0.
                attacher.update();
                attacher.setMinimumScale(0.9f);
                attacher.setScale(0.9f);
            }
        });
    }

    @Override
    public void onPhotoResponse(PhotoGson gson) {
        // When the cache has no bytes for the hash, only the download starts and nothing is drawn
        // here; otherwise the cached bytes are shown at once.
        if ("200".equals(gson.getCode())) {
            if (SessionConfig.getInstance().getPhotoCache().get(gson.getHash()) == null) {
                loadPhotoByHash(gson.getHash());
            } else {
                attacher = new PhotoViewAttacher(photoView);
                GlideHelper.with(this).load((byte[]) SessionConfig.getInstance().getPhotoCache().get(gson.getHash())).dontAnimate().dontTransform().placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        showPhoto((Drawable) resource, transition);
                    }

                    public void showPhoto(Drawable resource, com.bumptech.glide.request.transition.Transition transition) {
                        loadingProgressBar.setVisibility(View.GONE);
                        photoView.setImageDrawable(resource);
                        attacher.update();
                        attacher.setMinimumScale(0.9f);
                        attacher.setScale(0.9f);
                    }
                });
            }
        } else {
            finish();
        }
    }

    @Override
    public void onNoConnection(String msg) {
        // msg is ignored; the default toast is always shown.
        UiHelper.showDefaultToast(ViewPhotoActivity.this);
    }

    @Override
    public void onLoadFailed(String msg) {
        UiHelper.showWarningToast(ViewPhotoActivity.this);
    }

    @Override
    public void onMessage(String type, String message) {
        showDlFragment(type, message);
    }

    @Override
    public void onLeave() {
        requestPhotoInfo();
    }

    @Override
    public void onPhotoDeleted(PhotoGson gson) {
        // An empty map replaces the shared cache, which drops every cached photo and not only the
        // deleted one, and then the screen closes.
        SessionConfig.getInstance().setPhotoCache(new HashMap<>());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // Opens the "DDP" dialog with an empty message; this click does not start the
                // deletion itself.
                showDlFragment("DDP", "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        // Both loaders must exist before onStart calls fetchAvatarHash.
        avatarLoader = new AvatarLoader(this);
        photoLoader = new PhotoLoader(this);
        // On Android 15 and later the layout is inflated again after setDecorFitsSystemWindows,
        // and the status bar height becomes the top padding of rl_back_tool so the back bar sits
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            try {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
                setContentView(R.layout.activity_view_photo);
                RelativeLayout back = findViewById(R.id.rl_back_tool);
                OnApplyWindowInsetsListener topInsetsListener = new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                        int topInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                        // Apply top inset as padding to the view
                        view.setPadding(view.getPaddingLeft(), topInsets, view.getPaddingRight(), view.getPaddingBottom());

                        return insets;
                    }
                };
                ViewCompat.setOnApplyWindowInsetsListener(back, topInsetsListener);
            }catch (Exception e){}
        }
        // Must run after the last setContentView, so the view fields point at the views actually
        // on screen.
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen asks for the hash again and redraws
        // the photo.
        fetchAvatarHash();
    }

}
