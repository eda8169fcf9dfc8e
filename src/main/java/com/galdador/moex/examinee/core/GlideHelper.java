/*
 * Returns Glide's request manager for the activity, cast to AppGlideRequestManager.
 */
package com.galdador.moex.examinee.core;

public abstract class GlideHelper {

    public static AppGlideRequestManager with(androidx.fragment.app.FragmentActivity activity) {
        return (AppGlideRequestManager) com.bumptech.glide.Glide.with(activity);
    }
}
