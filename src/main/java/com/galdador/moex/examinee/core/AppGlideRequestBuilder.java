/*
 * A Glide request builder whose overrides call the base method and cast the result back, so chains
 * such as load, placeholder and override keep returning this class. Only AppGlideRequestManager
 * constructs it, through its as method, and that manager's asBitmap, asDrawable and load helpers
 * all reach that method through the base class. Option calls such as centerCrop, priority or
 * diskCacheStrategy change how the request is decoded and cached, load sets what is fetched, and
 * listener sets the callbacks. The base class then starts the load.
 */
package com.galdador.moex.examinee.core;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each cast relies on the base method returning this builder or a clone of it. Both have this
 * runtime class.
 */
public class AppGlideRequestBuilder extends com.bumptech.glide.RequestBuilder implements Cloneable {

    /**
     * Package-private. Instances come from AppGlideRequestManager.as, which passes its glide
     * instance, itself, the requested resource class and its context.
     */
    AppGlideRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager, Class transcodeClass, Context context) {
        // The base class keeps the manager that tracks the request's lifecycle and the transcode
        // class, which fixes the type of resource the request delivers.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppGlideRequestBuilder listener(com.bumptech.glide.request.RequestListener requestListener) {
        // Registers the callbacks told whether this request succeeded or failed.
        return (AppGlideRequestBuilder) super.listener(requestListener);
    }

    @Override
    public AppGlideRequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions requestOptions) {
        return (AppGlideRequestBuilder) super.apply(requestOptions);
    }

    @Override
    public AppGlideRequestBuilder centerCrop() {
        return (AppGlideRequestBuilder) super.centerCrop();
    }

    @Override
    public AppGlideRequestBuilder clone() {
        // A copy lets one configured builder start several loads without changing the original.
        return (AppGlideRequestBuilder) super.clone();
    }

    @Override
    public AppGlideRequestBuilder decode(Class clazz) {
        return (AppGlideRequestBuilder) super.decode(clazz);
    }

    @Override
    public AppGlideRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppGlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppGlideRequestBuilder dontAnimate() {
        // Turns off the transition played when the resource reaches its target.
        return (AppGlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public AppGlideRequestBuilder downsample(DownsampleStrategy strategy) {
        return (AppGlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public AppGlideRequestBuilder error(int resourceId) {
        return (AppGlideRequestBuilder) super.error(resourceId);
    }

    @Override
    public AppGlideRequestBuilder load(Integer resourceId) {
        return (AppGlideRequestBuilder) super.load(resourceId);
    }

    /**
     * Java picks the most specific overload at compile time. A String argument goes to
     * load(String), an Integer to load(Integer), and only other models reach this one.
     */
    @Override
    public AppGlideRequestBuilder load(Object model) {
        return (AppGlideRequestBuilder) super.load(model);
    }

    @Override
    public AppGlideRequestBuilder load(String string) {
        return (AppGlideRequestBuilder) super.load(string);
    }

    @Override
    public AppGlideRequestBuilder load(byte[] model) {
        return (AppGlideRequestBuilder) super.load(model);
    }

    @Override
    public AppGlideRequestBuilder optionalCenterInside() {
        return (AppGlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public AppGlideRequestBuilder optionalCircleCrop() {
        return (AppGlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public AppGlideRequestBuilder optionalFitCenter() {
        return (AppGlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public AppGlideRequestBuilder override(int width, int height) {
        // Sets the decoded width and height in pixels, used in place of the target view's own
        // size.
        return (AppGlideRequestBuilder) super.override(width, height);
    }

    @Override
    public AppGlideRequestBuilder placeholder(int resourceId) {
        return (AppGlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public AppGlideRequestBuilder priority(Priority priority) {
        return (AppGlideRequestBuilder) super.priority(priority);
    }

    @Override
    public AppGlideRequestBuilder set(com.bumptech.glide.load.Option option, Object value) {
        return (AppGlideRequestBuilder) super.set(option, value);
    }

    @Override
    public AppGlideRequestBuilder signature(com.bumptech.glide.load.Key key) {
        return (AppGlideRequestBuilder) super.signature(key);
    }

    @Override
    public AppGlideRequestBuilder sizeMultiplier(float sizeMultiplier) {
        // Scales the target size. For example, 0.5 on a 200 by 100 view decodes at 100 by 50.
        return (AppGlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppGlideRequestBuilder skipMemoryCache(boolean skip) {
        return (AppGlideRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public AppGlideRequestBuilder transform(com.bumptech.glide.load.Transformation transformation) {
        return (AppGlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public AppGlideRequestBuilder useAnimationPool(boolean flag) {
        return (AppGlideRequestBuilder) super.useAnimationPool(flag);
    }
}
