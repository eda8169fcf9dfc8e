package com.galdador.moex.examinee.core;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Same pattern as AppGlideOptions: overrides only narrow return types so builder chains stay
 * typed. The casts rely on the base methods returning this builder or a clone of it.
 */
public class AppGlideRequestBuilder extends com.bumptech.glide.g_2 implements Cloneable {

    /**
     * Package-private. Instances come from AppGlideRequestManager.l, which passes its glide
     * instance, itself, the requested resource class and its context.
     */
    AppGlideRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.h_2 requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppGlideRequestBuilder j0(com.bumptech.glide.request.d_2 requestListener) {
        return (AppGlideRequestBuilder) super.j0(requestListener);
    }

    @Override
    public AppGlideRequestBuilder a(com.bumptech.glide.request.a_2 requestOptions) {
        return (AppGlideRequestBuilder) super.a(requestOptions);
    }

    public AppGlideRequestBuilder asBitmapRequest() {
        return (AppGlideRequestBuilder) super.c();
    }

    @Override
    public AppGlideRequestBuilder clone() {
        // Object.clone keeps the runtime class, so the copy is still an AppGlideRequestBuilder.
        return (AppGlideRequestBuilder) super.clone();
    }

    @Override
    public AppGlideRequestBuilder e(Class clazz) {
        return (AppGlideRequestBuilder) super.e(clazz);
    }

    @Override
    public AppGlideRequestBuilder f(j_2 strategy) {
        return (AppGlideRequestBuilder) super.f(strategy);
    }

    public AppGlideRequestBuilder asGifRequest() {
        return (AppGlideRequestBuilder) super.g();
    }

    @Override
    public AppGlideRequestBuilder h(DownsampleStrategy strategy) {
        return (AppGlideRequestBuilder) super.h(strategy);
    }

    @Override
    public AppGlideRequestBuilder i(int quality) {
        return (AppGlideRequestBuilder) super.i(quality);
    }

    @Override
    public AppGlideRequestBuilder w0(Integer resourceId) {
        // The load overloads for a resource id, any model, a string and bytes return this builder,
        // so options can follow the model.
        return (AppGlideRequestBuilder) super.w0(resourceId);
    }

    @Override
    public AppGlideRequestBuilder x0(Object model) {
        return (AppGlideRequestBuilder) super.x0(model);
    }

    @Override
    public AppGlideRequestBuilder y0(String s) {
        return (AppGlideRequestBuilder) super.y0(s);
    }

    @Override
    public AppGlideRequestBuilder z0(byte[] model) {
        return (AppGlideRequestBuilder) super.z0(model);
    }

    @Override
    public AppGlideRequestBuilder P() {
        return (AppGlideRequestBuilder) super.P();
    }

    @Override
    public AppGlideRequestBuilder Q() {
        return (AppGlideRequestBuilder) super.Q();
    }

    @Override
    public AppGlideRequestBuilder R() {
        return (AppGlideRequestBuilder) super.R();
    }

    @Override
    public AppGlideRequestBuilder U(int width, int height) {
        return (AppGlideRequestBuilder) super.U(width, height);
    }

    @Override
    public AppGlideRequestBuilder V(int size) {
        return (AppGlideRequestBuilder) super.V(size);
    }

    @Override
    public AppGlideRequestBuilder W(Priority priority) {
        return (AppGlideRequestBuilder) super.W(priority);
    }

    @Override
    public AppGlideRequestBuilder a0(n0.c_2 option, Object value) {
        return (AppGlideRequestBuilder) super.a0(option, value);
    }

    @Override
    public AppGlideRequestBuilder b0(n0.b_2 key) {
        return (AppGlideRequestBuilder) super.b0(key);
    }

    @Override
    public AppGlideRequestBuilder c0(float sizeMultiplier) {
        return (AppGlideRequestBuilder) super.c0(sizeMultiplier);
    }

    @Override
    public AppGlideRequestBuilder d0(boolean useUnlimitedSourceGeneratorsPool) {
        return (AppGlideRequestBuilder) super.d0(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public AppGlideRequestBuilder g0(n0.g_2 transformation) {
        return (AppGlideRequestBuilder) super.g0(transformation);
    }

    @Override
    public AppGlideRequestBuilder i0(boolean isTransformationRequired) {
        return (AppGlideRequestBuilder) super.i0(isTransformationRequired);
    }
}
