/*
 * Offers a photo menu dialog with a description link, a view-photo entry, two capture choices and
 * cancel. Each capture choice stores a code in selection and asks PermissionUtils for what that
 * code needs. CropActivity then opens with that code, either at once when requestPermissions
 * returns false, or later from onRequestPermissionsResult under request code 5. The view-photo
 * entry and its separator are hidden while the session photo cache is empty. The dialog draws only
 * its inflated layout over a transparent, dimmed window and is resized to 80 percent of the screen
 * width after being shown.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galdador.moex.examinee.core.R;
import com.galdador.moex.examinee.core.SessionConfig;
import com.galdador.moex.examinee.core.util.ClassTag;
import com.galdador.moex.examinee.core.util.PermissionUtils;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.galdador.moex.examinee.p.activities.CropActivity;
import com.galdador.moex.examinee.p.activities.ViewPhotoActivity;
import com.galdador.moex.examinee.p.activities.WebsiteActivity;

public class PhotoChoiceDialog extends DialogFragment {

    private ClassTag logger = ClassTag.of(this.getClass());

    /**
     * Set only when the host is an Activity; openCropIfNeeded passes it to PermissionUtils.
     */
    private Activity activity;
    private Context context;
    /**
     * Capture code of the last choice tapped, BCC or BCG; openCrop forwards it to CropActivity
     * under the key KCT.
     */
    private String selection = "";

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if(context instanceof Activity) {
            this.activity = (Activity)context;
        }

    }

    /**
     * Crop opens only if every entry in grantResults is PERMISSION_GRANTED; the first denial shows
     * a toast and returns. An empty grantResults array skips the loop and still opens crop, and
     * other request codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 5) {
            for(int i = 0; i < grantResults.length; ++i) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    UiHelper.showToast(this.context, this.context.getString(2131755095));
                    return;
                }
            }

            this.openCrop();
        }

    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View content = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_picture_choice
                , null);
        builder.setView(content);

        View separateLine = content.findViewById(R.id.separate_line);

        View description = content.findViewById(R.id.tv_view_description);
        TextView tvViewPhoto = content.findViewById(R.id.tv_view_photo);
        TextView tvFirstChoice = content.findViewById(R.id.tv_first_choice);
        TextView tvSecondChoice = content.findViewById(R.id.tv_second_choice);
        TextView tvCancel = content.findViewById(R.id.tv_cancel);

        // 判斷是否有設定檔，若有設定檔顯示並開啟 View Photo 的內容
        if(SessionConfig.getInstance().getPhotoCache().size() == 0) {
            separateLine.setVisibility(View.GONE);
            tvViewPhoto.setVisibility(View.GONE);
        }

        final AlertDialog alertDialog = builder.create();
        // A transparent window background, so only the inflated layout draws a background.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setDimAmount(0.8f);

        // description
        description.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the localized title, the page address and a fixed code to WebsiteActivity
                // under the keys KMT, KWU and KWT.
                Intent intent = new Intent(PhotoChoiceDialog.this.context, WebsiteActivity.class);
                Bundle param = new Bundle();
                param.putString("KMT", getString(R.string.description)); // Title 以多國語系為主
                // The page path is the API base URL followed directly by the file name.
                param.putString("KWU", SessionConfig.getInstance().getApiBaseUrl() + "picture_desc.html");
                param.putString("KWT", "TTB");
                intent.putExtras(param);
                PhotoChoiceDialog.this.startActivity(intent);
                // Every entry, cancel included, dismisses the dialog once its action has started.
                alertDialog.dismiss();
            }
        });

        // view photo
        tvViewPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PhotoChoiceDialog.this.context, ViewPhotoActivity.class);
                PhotoChoiceDialog.this.startActivity(intent);
                alertDialog.dismiss();
            }
        });

        // first
        tvFirstChoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The selection is stored before the permission check because openCrop reads it
                // later, including when it runs from the request-code-5 branch of onRequestPermissionsResult.
                PhotoChoiceDialog.this.selection = "BCC";
                openCropIfNeeded();
                alertDialog.dismiss();
            }
        });

        // second
        tvSecondChoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotoChoiceDialog.this.selection = "BCG";
                openCropIfNeeded();
                alertDialog.dismiss();
            }
        });

        // cancel
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Window attributes are applied after show(). Width is 80 percent of the display width, so
        // a 1080-pixel-wide screen gives 864 pixels, height wraps the content, and the x and y
        // offsets are zeroed.
        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the window's current attributes means only the width, height and offsets
        // set below change.
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        alertDialog.getWindow().setAttributes(lp);

        return alertDialog;
    }

    /**
     * When requestPermissions returns true, crop is not opened here. The request-code-5 branch of
     * onRequestPermissionsResult is the other path to openCrop.
     */
    public void openCropIfNeeded() {
        if(!PermissionUtils.requestPermissions(activity, selection)) {
            openCrop();
        }
    }


    /**
     * Starts CropActivity through the attached context rather than the fragment, carrying whatever
     * selection holds at call time.
     */
    private void openCrop() {
        Intent intent = new Intent();
        intent.setClass(this.context, CropActivity.class);
        Bundle param = new Bundle();
        param.putString("KCT", this.selection);
        intent.putExtras(param);
        this.context.startActivity(intent);
    }
}
