/*
 * Tests the profile screen and the ID photo flow against the test server. Robolectric does not
 * start the next activity in the photo flow, so each test reads the next started intent, or the
 * one started for a result, builds the target activity from it and hands results back with
 * receiveResult. The flow goes from the home screen to CropActivity, then the gallery or camera,
 * then UCropActivity, then CropResultActivity, which uploads. Glide is torn down before every
 * test, and B's photo is deleted by direct HTTP calls after every test, so image loads and server
 * state start fresh. Private helpers open the photo-choice dialog, run the crop step, make noise
 * pictures, read list rows and call the server.
 */
package com.galdador.moex.examinee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.util.ImageFileUtils;
import com.galdador.moex.examinee.p.R;
import com.galdador.moex.examinee.p.activities.CropActivity;
import com.galdador.moex.examinee.p.activities.CropResultActivity;
import com.galdador.moex.examinee.p.activities.HomeActivity;
import com.galdador.moex.examinee.p.activities.ProfileActivity;
import com.galdador.moex.examinee.p.activities.ViewPhotoActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The profile screen and the ID photo (choose, crop, upload, view, delete). */
public class ProfileTest extends AppTestBase {

    @Before
    public void freshGlide() {
        // Drops Glide's caches and pending loads left by the previous test, so the size checks see
        // only this test's images.
        Glide.tearDown();
    }

    /** B ends every test without a photo again. */
    @After
    public void deletePhotoOfB() throws Exception {
        // Logs in again to get a fresh token, because a test may have ended B's token. The call
        // goes straight to the server, so it does not depend on app state.
        post("POST/USER/PHOTO/DELETE", new FormBody.Builder().add("username", "B987654321").add("token", login("B987654321", "pass5678")).build());
    }

    @Test
    public void profileShowsNetworkRowOfflineThenGroupRowsPhotoAndCover() throws Exception {
        signIn("A123456789", "pass1234");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network makes the first load fail; the online NetworkInfo is kept so
        // it can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView rows = profile.findViewById(R.id.editProfileRecyclerView);
        ImageView cover = profile.findViewById(R.id.avatarImage);
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the list holds only the network error footer.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(profile.getString(R.string.network_error), text(rows, 0, R.id.footerText));

        shadowOf(network).setActiveNetworkInfo(online);
        rows.getChildAt(0).findViewById(R.id.footerContainer).performClick();
        // Waits for all nine profile rows and for both the header image and the cover to pass
        // HomeTest.hasSize for 40 and 60.
        waitFor(() -> rows.getAdapter().getItemCount() == 9 && HomeTest.hasSize(profile.findViewById(R.id.editProfileImage), 40, 60)
                && HomeTest.hasSize(cover, 40, 60));
        // A fixed layout at 480×4000 binds all nine rows as children, so the child indexes used by
        // text() and bottomMargin() match adapter positions.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        assertEquals("基本資料", text(rows, 0, R.id.titleText));
        assertEquals("姓名 王小明", text(rows, 1, R.id.labelText) + " " + text(rows, 1, R.id.contentText));
        // Only the last row of a group gets a bottom margin: row 4 before the next title at row 5
        // has one, row 3 has none.
        assertEquals(0, bottomMargin(rows, 3));
        assertTrue(bottomMargin(rows, 4) > 0);
        assertEquals("聯絡資料", text(rows, 5, R.id.titleText));

        assertEquals(View.GONE, cover.getVisibility());
        ((AppBarLayout) profile.findViewById(R.id.editProfileAppBarLayout)).setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, cover.getVisibility());
        profile.findViewById(R.id.editProfileBackButton).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void chosenPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        signIn("B987654321", "pass5678");
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        Dialog choice = openPhotoChoice(home);
        // B has no photo yet, so the view-photo choice is hidden.
        assertEquals(View.GONE, choice.findViewById(R.id.tv_view_photo).getVisibility());
        choice.findViewById(R.id.tv_second_choice).performClick();
        // Choosing the gallery requests permission with code 5. The grant and its result are
        // delivered by hand because Robolectric shows no permission dialog.
        assertEquals(5, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        home.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{0});

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent gallery = shadowOf(crop).getNextStartedActivityForResult().intent;
        // The gallery result carries a 300×300 noise picture, which runCrop then sends through the
        // crop step.
        shadowOf(crop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(300, 300))));
        Intent preview = runCrop(crop);
        CropResultActivity result = Robolectric.buildActivity(CropResultActivity.class, preview).setup().get();
        waitFor(() -> HomeTest.hasSize(result.findViewById(R.id.photoView), 400, 600));
        result.findViewById(R.id.checkLayout).performClick();
        result.findViewById(R.id.uploadButton).performClick();
        waitFor(result::isFinishing);
        // The progress dialog reaching 100 shows that the upload ran to completion.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        // The cropped file in the pictures directory is gone after the upload.
        assertEquals(0, ImageFileUtils.getPicturesDir(crop).list().length);
        // Handing the preview's result code back to CropActivity makes it finish.
        shadowOf(crop).receiveResult(preview, shadowOf(result).getResultCode(), null);
        assertTrue(crop.isFinishing());

        // Cycling the home activity through restart and resume makes it reload the avatar, which
        // must then pass hasSize for 400 and 600.
        homeController.pause().stop().restart().resume();
        waitFor(() -> HomeTest.hasSize(home.findViewById(R.id.avatar_img), 400, 600));
    }

    @Test
    public void viewedPhotoIsDeletedAndTheAvatarShowsNoPhoto() throws Exception {
        String token = signIn("B987654321", "pass5678");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40×60 PNG is uploaded straight to the server, so B has a photo without going
        // through the crop flow.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        post("POST/USER/PHOTO/UPLOAD", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("username", "B987654321").addFormDataPart("token", token)
                .addFormDataPart("photo", "photo.png", RequestBody.create(png.toByteArray(), MediaType.get("image/png"))).build());
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        waitFor(() -> HomeTest.hasSize(home.findViewById(R.id.avatar_img), 40, 60));
        openPhotoChoice(home).findViewById(R.id.tv_view_photo).performClick();

        ViewPhotoActivity view = Robolectric.buildActivity(ViewPhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> HomeTest.hasSize(view.findViewById(R.id.pv_picture), 40, 60));
        view.findViewById(R.id.iv_delete).performClick();
        // Idling lets the fragment transaction commit before the dialog fragment is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) view.getSupportFragmentManager().findFragmentByTag("FDL");
        assertEquals("DDP", confirm.getArguments().getString("bundle_type"));
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(view::isFinishing);
        // After deletion the session's photo cache is empty, and the reloaded home avatar uses the
        // no_photo drawable as its Glide model.
        assertTrue(SessionConfig.getInstance().getPhotoCache().isEmpty());

        homeController.pause().stop().restart().resume();
        // The trailing comma stops the drawable id from matching as the prefix of a longer number.
        waitFor(() -> HomeTest.glideModel(home.findViewById(R.id.avatar_img)).contains("model=" + R.drawable.no_photo + ","));
    }

    @Test
    public void cameraPictureIsCroppedTwoToThreeAndShrunkToAtMost1000Kb() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // The BCC extra starts the camera path. Its EXTRA_OUTPUT is a content Uri, and writing a
        // 1200×1400 picture into it does what the camera app would do.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("KCT", "BCC")).setup().get();
        Intent camera = shadowOf(crop).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = crop.getContentResolver().openOutputStream(output)) {
            ImageIO.write(ImageIO.read(picture(1200, 1400)), "png", out);
        }
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);

        File cropped = (File) runCrop(crop).getSerializableExtra("KCRPF");
        // Noise hardly compresses, so the 1000 KB limit can only be met by the app shrinking the
        // image; the 2:3 crop must end up exactly 400×600.
        assertTrue(cropped.length() <= 1000 * 1024);
        assertEquals(400, ImageIO.read(cropped).getWidth());
        assertEquals(600, ImageIO.read(cropped).getHeight());
    }

    @Test
    public void uploadIsEnabledOnlyWhileTheConfirmationIsTicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File photo = picture(40, 60);
        CropResultActivity result = Robolectric.buildActivity(CropResultActivity.class,
                new Intent().putExtra("KCRU", Uri.fromFile(photo).toString()).putExtra("KCRPF", photo)).setup().get();
        View upload = result.findViewById(R.id.uploadButton);
        View check = result.findViewById(R.id.checkLayout);
        // Upload stays disabled until the confirmation is ticked, and a second tick unticks it.
        assertFalse(upload.isEnabled());
        check.performClick();
        assertTrue(upload.isEnabled());
        check.performClick();
        assertFalse(upload.isEnabled());

        // performClick calls the click listener even on a disabled view. The test expects the
        // default error toast and the screen to stay open.
        upload.performClick();
        assertEquals(result.getString(R.string.default_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(result.isFinishing());
    }

    @Test
    public void deniedPermissionOrCancelledStepClosesCropAndRefusedUploadKeepsPreview() throws Exception {
        CropActivity denied = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("KCT", "BCC")).setup().get();
        assertEquals(5, shadowOf(denied).getLastRequestedPermission().requestCode);
        // A grant result of -1 is a denial; the crop screen shows the permission toast and
        // finishes.
        denied.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals(denied.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        signIn("B987654321", "pass5678");
        // Ending B's token on the server makes the later upload in this test be refused.
        server.endToken("B987654321");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("KCT", "BCG")).setup().get();
        Intent gallery = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(200, 300))));
        Intent preview = runCrop(crop);
        CropResultActivity result = Robolectric.buildActivity(CropResultActivity.class, preview).setup().get();
        result.findViewById(R.id.checkLayout).performClick();
        result.findViewById(R.id.uploadButton).performClick();
        // A refused upload opens the dialog fragment tagged FDL and shows the fill_in_all_fields
        // toast, while the preview stays open.
        waitFor(() -> result.getSupportFragmentManager().findFragmentByTag("FDL") != null);
        assertEquals(result.getString(R.string.fill_in_all_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(result.isFinishing());

        // Back from the preview starts another round; cancelling it closes the crop screen.
        result.findViewById(R.id.backButton).performClick();
        shadowOf(crop).receiveResult(preview, shadowOf(result).getResultCode(), null);
        Intent again = shadowOf(crop).getNextStartedActivityForResult().intent;
        // The new round asks for content again, matching the BCG gallery request.
        assertEquals(Intent.ACTION_GET_CONTENT, again.getAction());
        shadowOf(crop).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
    }

    /**
     * Tapping the session layout shows the photo-choice dialog fragment tagged FDP. Idling commits
     * it before the lookup.
     */
    private static Dialog openPhotoChoice(HomeActivity home) {
        home.findViewById(R.id.session_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("FDP")).getDialog();
    }

    /** Runs the crop screen CropActivity asked for (2:3) and returns the preview's intent. */
    private static Intent runCrop(CropActivity crop) throws Exception {
        Intent request = shadowOf(crop).getNextStartedActivityForResult().intent;
        // The requested aspect ratio X over Y must be 2/3 within 0.01, as with 2 and 3 or 400 and
        // 600.
        assertEquals(2f / 3, request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0.01);
        // Only create() is run on UCropActivity. Its result code and intent are then read from its
        // shadow and passed back, after which CropActivity starts the preview.
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, request).create().get();
        shadowOf(crop).receiveResult(request, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        return shadowOf(crop).getNextStartedActivityForResult().intent;
    }

    /** A picture of noise, which JPEG cannot shrink much. */
    private static File picture(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeding the random generator with the width gives the same picture for a given size on
        // every run. Because the file name also uses the width, two calls with the same width
        // overwrite one file.
        Random random = new Random(width);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + width + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Uses the child index, so the result matches the adapter position only while all rows are
     * laid out from the top, as after the fixed layout in the profile test.
     */
    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static int bottomMargin(RecyclerView rows, int position) {
        // Reads the row's layout params as margin params; rows 3 and 4 are compared through this.
        return ((ViewGroup.MarginLayoutParams) rows.getChildAt(position).getLayoutParams()).bottomMargin;
    }

    private static String login(String username, String password) throws Exception {
        String body = post("POST/LOGIN", new FormBody.Builder().add("username", username).add("password", password).build());
        // Parses the login JSON with BaseGson and returns its token.
        return new com.google.gson.Gson().fromJson(body, com.galdador.moex.examinee.core.Gson.BaseGson.class).getToken();
    }

    private static String post(String path, RequestBody body) throws Exception {
        // The URL is the test server's base, then the /moexapi/ prefix, then the given path. The
        // call runs synchronously and returns the response body as a string.
        Request request = new Request.Builder().url(server.url() + "/moexapi/" + path).post(body).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
