/*
 * A layout that inflates a barcode section and, given a string, draws it as a CODE_39 barcode
 * image with the same string as text underneath. The constructor inflates the views only outside
 * edit mode, so setCustomBarcode must only be called on an instance created at runtime.
 */
package com.galdador.moex.examinee.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galdador.moex.examinee.R;
import com.galdador.moex.examinee.core.util.BarcodeBitmapEncoder;
import com.galdador.moex.examinee.core.util.UiHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class CustomBarcodeView extends LinearLayout
{
    private ImageView barcodeImage;
    private TextView barcodeText;
    private Context context;

    public CustomBarcodeView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            this.context = context;
            initViews();
        }
    }

    public void initViews()
    {
        LayoutInflater.from(context).inflate(R.layout.my_exam_barcode_section, this);

        barcodeImage = findViewById(R.id.barcodeImage);
        barcodeText = findViewById(R.id.barcodeText);
    }

    public void setCustomBarcode(String barcodeStr)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width is the screen width minus 15dp on each side; e.g. on a 1080px screen at density 3,
        // 1080 − 45 − 45 = 990px, and the encoder then makes the height a sixth of that.
        int barcodeWidth = displayMetrics.widthPixels - UiHelper.dpToPx(context, 15.0f) - UiHelper.dpToPx(context, 15.0f);
        String format = BarcodeFormat.CODE_39.toString();
        BarcodeBitmapEncoder bitmapEncoder = new BarcodeBitmapEncoder(barcodeStr, null, format, barcodeWidth);

        Bitmap bitmap;
        try
        {
            // renderBitmap returns null when the string is null or empty, which clears the image
            // while the text below is still set; on WriterException neither view changes.
            bitmap = bitmapEncoder.renderBitmap();
            barcodeImage.setImageBitmap(bitmap);
            barcodeText.setText(barcodeStr);
        } catch (WriterException e) {
            //Do nothing here, the barcode text will not be shown
        }
    }

}
