package com.galdador.moex.examinee.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public abstract class PermissionUtils
{
    /**
     * Check whether current device has camera permission
     *
     * @return true if it has been given, false otherwise
     */
    public static boolean hasCameraPermission(Activity activity)
    {
        return (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Check whether current device has storage permission; from API 33 on this is the media images permission
     *
     * @return true if it has been given, false otherwise
     */
    public static boolean hasStoragePermission(Activity activity)
    { 
        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        if( sdkVersion >= Build.VERSION_CODES.TIRAMISU )
        { 
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }
        else
        { 
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Requests the missing permissions; the camera permission only for the "BCC" action.
     *
     * @return true if a request was made
     */
    public static boolean requestPermissions(Activity act, String actionId)
    {
        // Callers must match 5 in onRequestPermissionsResult.
        int requestCode = 5;
        boolean rv = false;

        //Check which permission we still need to register
        ArrayList<String> permissionsToRegister = new ArrayList<String>();
        // Camera is asked only for the BCC action; storage is asked for every action.
        if (!PermissionUtils.hasCameraPermission(act) && "BCC".equals(actionId))
        {
            permissionsToRegister.add(android.Manifest.permission.CAMERA);
        }

        if (!PermissionUtils.hasStoragePermission(act))
        {
            // Same API 33 split as hasStoragePermission, so the request matches the check.
            if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
            {
                permissionsToRegister.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            else
            {
                permissionsToRegister.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (permissionsToRegister.size() > 0) //Do we need to register
        {
            //Request permissions and wait for response if we are missing required permissions
            String[] permissionArr = permissionsToRegister.toArray(new String[0]); //Convert our arraylist into an array
            ActivityCompat.requestPermissions(act, permissionArr, requestCode);
            rv = true;
        }
        // False means everything is already granted and the caller can go on. True means it should
        // wait for the result callback.
        return rv;
    }
}
