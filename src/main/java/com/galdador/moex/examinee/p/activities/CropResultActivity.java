/*
 * Shows the cropped image received from CropActivity in a zoomable view and uploads it as a
 * multipart request once the user ticks the confirm box. Tapping the photo toggles the overlay,
 * the description link opens WebsiteActivity, and upload progress flows into a horizontal dialog
 * through ProgressRequestBody and ImageUploadTask callbacks. How this screen closes decides
 * whether CropActivity starts another pick or closes as well.
 */
package com.galdador.moex.examinee.p.activities;

import com.bumptech.glide.request.target.SimpleTarget;

import com.github.chrisbanes.photoview.PhotoViewAttacher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.GlideHelper;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.util.ConfigUtils;
import com.galdador.moex.examinee.core.util.ImageFileUtils;
import com.galdador.moex.examinee.core.util.PermissionUtils;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.galdador.moex.examinee.core.Gson.PhotoGson;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;

import upload.ImageUploadTask;
import upload.ProgressRequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CropResultActivity extends BaseActivity implements View.OnClickListener,
        ImageUploadTask.UploadListener, ProgressRequestBody.ProgressListener {

    private Bundle extras;
    private ImageView backButton;
    private PhotoView photoView;
    private PhotoViewAttacher photoAttacher;

    private RelativeLayout checkLayout;
    private ImageView checkIcon;
    private TextView pictureDescLink;
    private Button uploadButton;
    /**
     * Mirrors the confirm box and gates both the upload button and uploadImage; it starts false.
     */
    private boolean checked = false;

    private RelativeLayout overlayLayout;
    /**
     * Flipped by each photo tap to hide or show overlayLayout.
     */
    private boolean overlayHidden = false;

    /**
     * Built in bindViews with a horizontal bar and no cancel, shown before upload and dismissed by
     * onError, onFailure and onUploadSuccess.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Both come from CropActivity's extras: imageFile is what gets uploaded, imageUrl is what
     * Glide displays.
     */
    private File imageFile;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropresult);

        // On Android 15 and newer, the layout is inflated again, headerLL is padded by the
        // status-bar top inset and overlayLayout by the navigation-bar bottom inset, keeping the
        // other sides' padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

                setContentView(R.layout.activity_cropresult);

                RelativeLayout headerLL = findViewById(R.id.headerLL);
                RelativeLayout bottomLL = findViewById(R.id.overlayLayout);

                // Apply insets listener
                ViewCompat.setOnApplyWindowInsetsListener(headerLL, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, WindowInsetsCompat insets) {
                        // top inset (for internal padding)
                        int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;

                        // Apply top inset as padding
                        v.setPadding(v.getPaddingLeft(),
                                topInset,
                                v.getPaddingRight(),
                                v.getPaddingBottom());

                        return insets;
                    }
                });

                ViewCompat.setOnApplyWindowInsetsListener(bottomLL, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, WindowInsetsCompat insets) {
                        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                        // Apply bottom inset as padding
                        v.setPadding(v.getPaddingLeft(),
                                v.getPaddingTop(),
                                v.getPaddingRight(),
                                bottomInset);

                        return insets;
                    }
                });
            } catch (Exception e) {

            }
        }

        // bindViews must run first, because loadImage and the lines below use the bound views.
        bindViews();
        loadImage();

        // Because checked starts false, the upload button opens disabled.
        uploadButton.setClickable(checked);
        uploadButton.setEnabled(checked);
    }

    @Override
    public void onStart(){
        super.onStart();
        // Storage permission is asked on every start while missing, using the "BCG" source type; a
        // denial is handled in onRequestPermissionsResult.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionUtils.requestPermissions(this, "BCG");
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.backButton);
        photoView = findViewById(R.id.photoView);

        checkLayout = findViewById(R.id.checkLayout);
        checkIcon = findViewById(R.id.checkIcon);
        pictureDescLink = findViewById(R.id.pictureDescLink);
        uploadButton = findViewById(R.id.uploadButton);
        overlayLayout = findViewById(R.id.overlayLayout);

        backButton.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        pictureDescLink.setOnClickListener(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.imageuploading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
    }

    private void loadImage() {
        extras = getIntent().getExtras();

        // With no extras, nothing is shown and imageFile stays null.
        if (extras != null) {
            imageUrl = extras.getString("KCRU");
            imageFile = (File) extras.getSerializable("KCRPF");

            SpannableString content = new SpannableString(getString(R.string.picdesc_tmpl));
            // Colours characters 7 to 10 of the template, since end index 11 is exclusive; the
            // template must be at least 11 characters long or setSpan throws.
            content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPinkRed)), 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pictureDescLink.setText(content);

            // The attacher is created before Glide loads, so the tap listener and the later scale
            // calls have a target.
            photoAttacher = new PhotoViewAttacher(photoView);

            // Tapping the photo toggles the overlay
            photoAttacher.setOnPhotoTapListener(new com.github.chrisbanes.photoview.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    overlayHidden = !overlayHidden;
                    if (overlayHidden) {
                        overlayLayout.setVisibility(View.INVISIBLE);
                    } else {
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Memory and disk caches are skipped, so each load reads imageUrl afresh instead of
            // reusing an earlier bitmap.
            GlideHelper.with(this)
                    .load(imageUrl)
                    .dontAnimate()
                    .dontTransform()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition glideAnimation) {
                            onImageReady((Drawable) resource, glideAnimation);
                        }

                        // update() lets the attacher recompute for the new drawable. The minimum
                        // and current scale are then both set to 0.9, so the image opens slightly
                        // smaller than fit and cannot shrink further.
                        public void onImageReady(Drawable drawable, com.bumptech.glide.request.transition.Transition glideAnimation) {
                            photoView.setImageDrawable(drawable);
                            photoAttacher.update();
                            photoAttacher.setMinimumScale(0.9f);
                            photoAttacher.setScale(0.9f);
                        }

                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton: {
                onBackPressed();
                break;
            }
            case R.id.checkLayout: {
                // Each toggle keeps the box, the button's selected, clickable and enabled states
                // in step with checked, and tints the icon white when ticked.
                checked = !checked;
                checkLayout.setSelected(checked);
                uploadButton.setSelected(checked);
                uploadButton.setClickable(checked);
                uploadButton.setEnabled(checked);

                if (checked)
                    checkIcon.setColorFilter(
                            ContextCompat.getColor(this, R.color.whiteColor));
                else
                    checkIcon.setColorFilter(
                            ContextCompat.getColor(this, R.color.defaultIconTint));

                break;
            }
            case R.id.uploadButton: {
                // Without storage permission, the request is raised and the upload is not retried,
                // so the user must press again.
                if (!PermissionUtils.hasStoragePermission(this)) {
                    PermissionUtils.requestPermissions(this, "BCG");
                    return;
                }
                uploadImage();
                break;
            }
            case R.id.pictureDescLink: {
                // Passes the picdescurl string under KMT, the page address under KWU and TTB under
                // KWT.
                Intent intent = new Intent(this, WebsiteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("KMT", getString(R.string.picdescurl));
                // The page address is the API base URL with "picture_desc.html" appended directly,
                // with no separator.
                bundle.putString("KWU", SessionConfig.getInstance().getApiBaseUrl() + "picture_desc.html");
                bundle.putString("KWT", "TTB");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Upload is allowed only while the confirm box is ticked, however the button was pressed.
     */
    private boolean isConfirmChecked() {
        return checked;
    }

    private void uploadImage() {
        if (!isConfirmChecked()) {
            // onError dismisses the dialog, which is not yet shown at this point, and shows the
            // default toast.
            onError(null);
            return;
        }
        // ProgressRequestBody reports upload progress back to onProgressUpdate on this activity.
        ProgressRequestBody fileBody = new ProgressRequestBody(imageFile, this);
        MultipartBody.Part multipartFile = MultipartBody.Part.createFormData(getString(R.string.multipartformata), imageFile.getName(), fileBody);
        // Two parts from ConfigUtils go alongside the file, keyed by the multipartformatcid and
        // multipartformatderm strings.
        RequestBody firstConfig = RequestBody.create(MediaType.parse("multipart/form-data"), ConfigUtils.getFirstConfig(this));
        RequestBody secondConfig = RequestBody.create(MediaType.parse("multipart/form-data"), ConfigUtils.getSecondConfig(this));
        Map<String, RequestBody> options = new HashMap<>();
        options.put(getString(R.string.multipartformatcid), firstConfig);
        options.put(getString(R.string.multipartformatderm), secondConfig);
        // The dialog is shown before the task starts, so every callback has something to dismiss.
        mProgressDialog.show();
        new ImageUploadTask(this, options, multipartFile).upload();
    }

    @Override
    public void onError(String error) {
        mProgressDialog.dismiss();
        UiHelper.showDefaultToast(this);
    }

    @Override
    public void onProgressUpdate(int progress) {
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void onUploadSuccess(PhotoGson photo) {
        ImageFileUtils.clearPictures(this);
        mProgressDialog.dismiss();
        // No result is set before finishing, so CropActivity gets RESULT_CANCELED for request 4
        // and closes too.
        finish();
    }

    @Override
    public void onFailure(String error) {
        mProgressDialog.dismiss();
        UiHelper.showWarningToast(this);
    }

    @Override
    public void onMessage(String type, String message) {
        // Server messages reach showDlFragment with their type unchanged.
        showDlFragment(type, message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial only shows a toast; unlike CropActivity, this screen stays open.
        if (requestCode == 5) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    UiHelper.showToast(this, getString(R.string.permission_denied));
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        ImageFileUtils.clearPictures(this);
        // RESULT_OK makes CropActivity start a new pick round, and the reverse animations set
        // after finish slide this screen back out.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.anim_enter_y_rev, R.anim.anim_leave_y_rev);
    }
}
