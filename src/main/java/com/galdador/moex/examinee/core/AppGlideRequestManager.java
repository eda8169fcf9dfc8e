package com.galdador.moex.examinee.core;

import B0.m_2;

import android.content.Context;

public class AppGlideRequestManager extends com.bumptech.glide.h_2 {

    public AppGlideRequestManager(com.bumptech.glide.c_2 glide, B0.h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builders are created here with this manager's b and c. The casts in the other methods rely
     * on the base class building through this method.
     */
    @Override
    public AppGlideRequestBuilder l(Class resourceClass) {
        return new AppGlideRequestBuilder(b, this, resourceClass, c);
    }

    @Override
    public AppGlideRequestBuilder m() {
        return (AppGlideRequestBuilder) super.m();
    }

    @Override
    public AppGlideRequestBuilder n() {
        return (AppGlideRequestBuilder) super.n();
    }

    public AppGlideRequestBuilder loadResourceId(Integer resourceId) {
        return (AppGlideRequestBuilder) super.s(resourceId);
    }

    public AppGlideRequestBuilder loadUrl(String url) {
        return (AppGlideRequestBuilder) super.t(url);
    }

    public AppGlideRequestBuilder loadBytes(byte[] model) {
        return (AppGlideRequestBuilder) super.u(model);
    }

    @Override
    protected void z(com.bumptech.glide.request.e_2 options) {
        // Options of any other type are copied into a new AppGlideOptions, so the stored options
        // always have this package's type.
        if (options instanceof AppGlideOptions) {
            super.z(options);
        } else {
            super.z(new AppGlideOptions().a(options));
        }
    }
}
