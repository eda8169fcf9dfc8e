/*
 * Turns a text string into a black-and-white barcode bitmap with ZXing. The constructor parses the
 * format name and content once and records whether they are usable; renderBitmap then encodes the
 * stored content into a bit matrix and copies each module into ARGB pixels. The instance keeps no
 * output state, so renderBitmap can be called more than once.
 */
package com.galdador.moex.examinee.core.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public final class BarcodeBitmapEncoder
{
    private String contents, rawText, contentType;
    private int size;
    private BarcodeFormat format;
    private boolean valid;

    public BarcodeBitmapEncoder(String barcodeNumber, Bundle moreExtras, String barcodeFormat, int size)
    {
        this.contents = this.rawText = this.contentType = null;
        this.format = null;
        this.size = size;
        // valid is false for null or empty content, and renderBitmap then returns null instead of
        // encoding.
        this.valid = this.parseInput(barcodeNumber, moreExtras, barcodeFormat);
    }

    private boolean parseInput(String barcodeNumber, Bundle moreExtras, String format)
    {
        this.format = null;
        // A null name, or one matching no BarcodeFormat constant, leaves format null and falls
        // into the QR_CODE branch below.
        if (format != null)
        {
            try
            {
                this.format = BarcodeFormat.valueOf(format);
            }
            catch (IllegalArgumentException ilae)
            {

            }
        }

        if (this.format != null && this.format != BarcodeFormat.QR_CODE)
        {
            if (barcodeNumber != null && barcodeNumber.length() > 0)
            {
                this.contents = barcodeNumber;
                this.rawText = barcodeNumber;
                this.contentType = "Text";
            }
        }
        else
        {
            this.format = BarcodeFormat.QR_CODE;
            this.setTextContents(barcodeNumber, moreExtras);
        }
        // Either branch sets contents only for a non-empty string, so this is true exactly when a
        // usable string was given.
        return this.contents != null && this.contents.length() > 0;
    }

    private void setTextContents(String barcodeNumber, Bundle moreExtras)
    {
        if (barcodeNumber != null && barcodeNumber.length() > 0)
        {
            this.contents = barcodeNumber;
            this.rawText = barcodeNumber;
            this.contentType = "Text";
        }
    }

    /**
     * Returns "UTF-8" as soon as any char is above 255; otherwise null, so no character set hint
     * is passed and ZXing uses its default.
     */
    private static String getEncodingHint(CharSequence rawInput)
    {
        for (int i = 0; i < rawInput.length(); ++i)
        {
            if (rawInput.charAt(i) > 255)
                return "UTF-8";
        }
        return null;
    }

    public Bitmap renderBitmap() throws WriterException
    {
        if(!valid) return null;

        String content = contents;

        String encoding = getEncodingHint(content);

        Map<EncodeHintType,Object> hints = null;

        if (encoding != null)
        {
            hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        // Encodes as CODE_39 at the requested width and one sixth of it as height; e.g. size 990
        // requests 990 by 165. ZXing may widen a one-dimensional matrix when the content needs
        // more modules, so the bitmap size below is read back from the result.
        BitMatrix result = writer.encode(contents, BarcodeFormat.CODE_39, this.size, this.size/6, hints);

        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];

        // Row-major fill: pixel (x, y) goes to index y * width + x, black where the matrix bit is
        // set and white elsewhere.
        for(int y = 0; y < height; y++)
        {
            int offset = y * width;
            for(int x = 0; x < width; x++)
            {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;

    }




}
