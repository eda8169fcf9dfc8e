// Stand-in for uCrop's UCropActivity (com.yalantis.ucrop, not served in an AndroidX form): shows no
// crop frame; it cuts the largest centred area of the asked aspect ratio out of the source image,
// writes it to the destination file in the asked format and quality, and returns at once.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle in = getIntent().getExtras();
        Uri output = in.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            // content:// (camera FileProvider, gallery) and file:// both open through the resolver.
            try (InputStream stream = getContentResolver().openInputStream(in.getParcelable(UCrop.EXTRA_INPUT_URI))) {
                source = BitmapFactory.decodeStream(stream);
            }
            int width = source.getWidth();
            int height = source.getHeight();
            float ratioX = in.getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
            float ratioY = in.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
            if (ratioX > 0 && ratioY > 0) {
                if (width * ratioY > height * ratioX) width = Math.max(1, Math.round(height * ratioX / ratioY));
                else height = Math.max(1, Math.round(width * ratioY / ratioX));
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                    in.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name()));
            // As in uCrop, the destination is a file uri.
            try (OutputStream stream = new FileOutputStream(output.getPath())) {
                if (!cropped.compress(format, in.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), stream)) {
                    throw new IllegalStateException("compress failed");
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
