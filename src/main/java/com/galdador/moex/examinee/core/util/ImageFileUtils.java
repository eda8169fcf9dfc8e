/*
 * Manages JPEG files in the app's external pictures directory: builds timestamped file paths,
 * shrinks and recompresses an image in place, and clears the directory. After each change it
 * broadcasts a media scan for the affected file so the media index follows what is on disk.
 */
package com.galdador.moex.examinee.core.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public abstract class ImageFileUtils
{
    /**
     * create an image file in the pictures directory by input type
     *
     * @param type    1 = named by timestamp, 2 = named "crop_" plus timestamp
     * @return the file, or null for any other type
     */
    public static File createImageFile(Context context, int type)
    {
        // Only a File path is built; nothing is created on disk until a caller writes to it, and
        // two calls in the same millisecond give the same name.
        File path = null;
        switch (type)
        {
            case 1:
                path = new File(getPicturesDir(context), System.currentTimeMillis() + ".jpg");
                break;
            case 2:
                path = new File(getPicturesDir(context), "crop" + "_" + System.currentTimeMillis() + ".jpg");
                break;
        }
        return path;
    }

    /**
     * get attachment file directory, creating it if needed
     */
    public static File getPicturesDir(Context context)
    {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored, so the directory is returned even if creating it
        // failed.
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * clear all attachment file
     */
    public static void clearPictures(Context context)
    {
        File currentDirectory = getPicturesDir(context);

        if (currentDirectory.isDirectory())
        {
            // Deletes only direct children; a subdirectory that is not empty stays, and deleting
            // the directory below then fails without notice.
            String[] children = currentDirectory.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(currentDirectory, children[i]).delete();
                // The scan is sent after deleting so the media index drops its entry for the
                // removed file.
                ImageFileUtils.scanMediaFile(context, new File(currentDirectory, children[i]));
            }

        }
        if (currentDirectory.exists())
        {
            currentDirectory.delete();
            ImageFileUtils.scanMediaFile(context, currentDirectory);
        }
    }

    /**
     * Compress the attachment
     */
    public static void compressImage(Context context, File file, long fileSize)
    {
        Bitmap original = BitmapFactory.decodeFile(file.toString());
        // The image is stretched to exactly 400 by 600 pixels whatever its aspect ratio.
        Bitmap bmp = Bitmap.createScaledBitmap(original, 400, 600, false);
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            // fileSize picks the JPEG quality: below 1000 it is 100, otherwise 95; e.g. 800 gives
            // 100 and 1500 gives 95.
            if (fileSize < 1000)
            {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            else
            {
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            out.flush();
            out.close();
            original.recycle();
            bmp.recycle();
        }
        catch (Exception e)
        {

        }

        // The scan runs even when compression failed, since the exception is swallowed; in that
        // case the bitmaps are not recycled.
        scanMediaFile(context, file);
    }

    public static void scanMediaFile(Context context, File file)
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

}
