/*
 * A Glide request manager that hands out AppGlideRequestBuilder and stores its request options as
 * AppGlideOptions. The base class's asBitmap, asDrawable and load methods all build through as,
 * which is why their results can be cast.
 */
package com.galdador.moex.examinee.core;

import com.bumptech.glide.manager.RequestManagerTreeNode;

import android.content.Context;

public class AppGlideRequestManager extends com.bumptech.glide.RequestManager {

    public AppGlideRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builders are created here with this manager's glide and context. The casts in the other methods rely
     * on the base class building through this method.
     */
    @Override
    public AppGlideRequestBuilder as(Class resourceClass) {
        return new AppGlideRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public AppGlideRequestBuilder asBitmap() {
        return (AppGlideRequestBuilder) super.asBitmap();
    }

    @Override
    public AppGlideRequestBuilder asDrawable() {
        return (AppGlideRequestBuilder) super.asDrawable();
    }

    public AppGlideRequestBuilder loadResourceId(Integer resourceId) {
        // Calls the base load, which starts from asDrawable, so the builder returned here delivers
        // a Drawable. loadUrl and loadBytes below work the same way.
        return (AppGlideRequestBuilder) super.load(resourceId);
    }

    public AppGlideRequestBuilder loadUrl(String url) {
        return (AppGlideRequestBuilder) super.load(url);
    }

    public AppGlideRequestBuilder loadBytes(byte[] model) {
        return (AppGlideRequestBuilder) super.load(model);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
        // An instance of this class is stored as it is. Any other options are copied onto a new
        // AppGlideOptions by apply, so the stored options can always be cast to this class.
        if (options instanceof AppGlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppGlideOptions().apply(options));
        }
    }
}
