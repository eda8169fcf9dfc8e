/*
 * Runs a pick, crop and review loop for one image. Once permissions are settled, it opens the
 * camera or a gallery picker according to the "KCT" extra, hands the chosen image to uCrop at a
 * 2:3 ratio, shrinks the cropped JPEG and opens CropResultActivity with it. Control comes back
 * through onActivityResult, where request codes 1 (camera capture), 2 (content picker),
 * UCrop.REQUEST_CROP and 4 (result screen) each route to the next step. The camera file and URI
 * and the crop output file live in fields, so later callbacks can reach files made by earlier
 * steps.
 */
package com.galdador.moex.examinee.p.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galdador.moex.examinee.core.BaseActivity;
import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.util.ImageFileUtils;
import com.galdador.moex.examinee.core.util.PermissionUtils;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class CropActivity extends BaseActivity {

    private Bundle extras;
    /**
     * Set from the "KCT" extra in onCreate; launchPicker handles "BCC" with the camera and "BCG"
     * with a content picker.
     */
    private String sourceType = "";

    /**
     * Set in launchPicker and read back in onActivityResult for request code 1; cropping starts
     * only when both this and cameraFile are non-null there.
     */
    private Uri cameraUri;
    private File cameraFile;
    private Uri cropUri;
    /**
     * Created in startCrop, then compressed in place, media-scanned and handed to
     * CropResultActivity.
     */
    private File cropOutputFile;

    private final int maxWidth = 400;
    private final int maxHeight = 600;

    // Step 1: Check permissions and launch the appropriate picker/camera
    public void checkPermissionsThenLaunch() {
        // When requestPermissions returns false, the picker opens at once; otherwise it opens only
        // from onRequestPermissionsResult.
        if (!PermissionUtils.requestPermissions(this, sourceType)) {
            launchPicker();
        }
    }

    // Step 2: Launch gallery or camera based on sourceType
    private void launchPicker() {
        ImageFileUtils.clearPictures(this);
        switch (sourceType) {
            case "BCC":
                Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // On Android 13 and newer, the capture intent is sent even when resolveActivity
                // reports no handler.
                if (pictureIntent.resolveActivity(getPackageManager()) != null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    cameraFile = ImageFileUtils.createImageFile(this, 1);
                    if (cameraFile != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraUri = FileProvider.getUriForFile(this,
                                    getString(R.string.file_provider_authority), cameraFile);
                        } else {
                            cameraUri = Uri.fromFile(cameraFile);
                        }
                        // The camera writes into cameraFile through EXTRA_OUTPUT, so the result
                        // intent's data is not read for request code 1.
                        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                        startActivityForResult(pictureIntent, 1);
                    }
                } else {
                    UiHelper.showToast(this, getString(R.string.cantopencamera));
                }
                break;
            case "BCG":
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, 2);
                break;
            default:
                // Any other source value shows a toast and closes the activity.
                UiHelper.showToast(this, getString(R.string.lostsource));
                finish();
        }
    }

    // Step 3: Prepare output file and start uCrop
    private void startCrop(@NonNull Uri sourceUri) {
        cropOutputFile = ImageFileUtils.createImageFile(this, 2);
        cropUri = Uri.fromFile(cropOutputFile);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarTitle(getString(R.string.crop_title));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.defaultActivityBackground));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.defaultActivityBackground));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(this, R.color.colorPinkRed));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setAllowedGestures(1, 2, 3);
        UCrop ucrop = UCrop.of(sourceUri, Uri.fromFile(cropOutputFile));
        ucrop.withOptions(options);
        // The crop frame is fixed at 2:3; the result comes back in onActivityResult with
        // UCrop.REQUEST_CROP.
        ucrop.withAspectRatio(2, 3);
        ucrop.start(this);
    }

    // Step 4: Open the result in CropResultActivity
    private void openCropResult(@Nullable String imageUriString) {
        if (imageUriString != null) {
            ImageFileUtils.scanMediaFile(this, cropOutputFile);
            // create intent for CropResultActivity
            Intent intent = new Intent(this, CropResultActivity.class);
            // create a Bundle with the data to pass
            Bundle bundle = new Bundle();
            // CropResultActivity.loadImage reads both keys back; its result returns here with
            // request code 4.
            bundle.putString("KCRU", imageUriString);
            bundle.putSerializable("KCRPF", cropOutputFile);
            // add the bundle to the intent
            intent.putExtras(bundle);
            // start the CropResultActivity
            startActivityForResult(intent, 4);
            overridePendingTransition(R.anim.anim_enter_y, R.anim.anim_leave_y);
        } else {
            UiHelper.showToast(this, getString(R.string.cantopenfile));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera path: a missing storage or camera permission ends handling with no message and
        // leaves the activity open.
        if (resultCode == RESULT_OK &&
                requestCode == 1) {
            if (!PermissionUtils.hasStoragePermission(this)) {
                return;
            }
            if(!PermissionUtils.hasCameraPermission(this)){
                return;
            }
            if (cameraUri != null && cameraFile != null) {
                ImageFileUtils.scanMediaFile(this, cameraFile);
                startCrop(cameraUri);
            } else {
                UiHelper.showToast(this, getString(R.string.cantopenfile));
            }
        } else if (resultCode == RESULT_OK &&
                requestCode == 2) {

            if (!PermissionUtils.hasStoragePermission(this)) {
                return;
            }
            // Content-picker path: the returned URI goes straight to uCrop.
            startCrop(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (!PermissionUtils.hasStoragePermission(this)) {
                return;
            }
            // Each pass gets the current size in KB, and passes repeat while the size exceeds 1000
            // KB under integer division. For example, 1,025,023 bytes gives 1000 and stops, while
            // 1,100,000 bytes gives 1074 and compresses again.
            ImageFileUtils.compressImage(this, cropOutputFile, cropOutputFile.length() / 1024);
            while (cropOutputFile.length() / 1024 > 1000) {
                ImageFileUtils.compressImage(this, cropOutputFile, cropOutputFile.length() / 1024);
            }
            // UCrop.getOutput gives back the output URI set in startCrop, and its string form
            // becomes the KCRU extra.
            openCropResult(UCrop.getOutput(data).toString());
        } else if (resultCode == RESULT_OK &&
                requestCode == 4) {
            // RESULT_OK from CropResultActivity, which its back handling sends, starts another
            // pick round.
            checkPermissionsThenLaunch();
        } else if (resultCode != RESULT_OK &&
                requestCode == 4) {
            finish();
        } else {
            // Cancelled camera, picker or crop steps, and any unmatched code, clear pictures and
            // close.
            ImageFileUtils.clearPictures(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        extras = getIntent().getExtras();
        // The launching intent must carry extras, or getString is called on null here.
        sourceType = extras.getString("KCT");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                // On Android 15 and newer, the layout is drawn edge to edge and inflated again.
                // topLL is then padded by the status-bar top and navigation-bar bottom insets, and
                // any exception leaves the launch below unaffected.
                WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

                setContentView(R.layout.activity_crop);

                LinearLayout headerLL = findViewById(R.id.topLL);

                // Apply insets listener
                ViewCompat.setOnApplyWindowInsetsListener(headerLL, new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, WindowInsetsCompat insets) {
                        // top inset (for internal padding)
                        int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                        int bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

                        // Apply top and bottom insets as padding
                        v.setPadding(v.getPaddingLeft(),
                                topInset,
                                v.getPaddingRight(),
                                bottomInset);

                        return insets;
                    }
                });
            } catch (Exception e) {

            }
        }

        // The first pick starts as soon as the activity is created.
        checkPermissionsThenLaunch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry shows a toast and closes; an empty grantResults array passes the loop
        // and still launches the picker.
        if (requestCode == 5) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    UiHelper.showToast(this, getString(R.string.permission_denied));
                    finish();
                    return;
                }
            }
            launchPicker();
        }
    }
}
