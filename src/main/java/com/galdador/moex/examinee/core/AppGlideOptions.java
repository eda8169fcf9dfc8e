/*
 * Narrows the return type of Glide's RequestOptions builder methods to AppGlideOptions, so a chain
 * of option calls keeps this class from start to end. Each override only calls the base method and
 * casts its result. AppGlideRequestManager.setRequestOptions copies any other options into a new
 * instance of this class, so the options that manager stores are always of this type.
 */
package com.galdador.moex.examinee.core;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each cast holds only while the base method returns this same object or a copy of it.
 * Object.clone keeps the runtime class, so a copy is still an AppGlideOptions.
 */
public final class AppGlideOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    public AppGlideOptions priority(Priority priority) {
        return (AppGlideOptions) super.priority(priority);
    }

    @Override
    public AppGlideOptions set(com.bumptech.glide.load.Option option, Object value) {
        return (AppGlideOptions) super.set(option, value);
    }

    @Override
    public AppGlideOptions signature(com.bumptech.glide.load.Key key) {
        return (AppGlideOptions) super.signature(key);
    }

    @Override
    public AppGlideOptions sizeMultiplier(float sizeMultiplier) {
        return (AppGlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppGlideOptions skipMemoryCache(boolean skip) {
        return (AppGlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    public AppGlideOptions transform(com.bumptech.glide.load.Transformation transformation) {
        return (AppGlideOptions) super.transform(transformation);
    }

    @Override
    public AppGlideOptions useAnimationPool(boolean flag) {
        return (AppGlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public AppGlideOptions apply(com.bumptech.glide.request.BaseRequestOptions options) {
        // Copies the settings of the given options onto this object. AppGlideRequestManager calls
        // it on a fresh instance to turn plain RequestOptions into this class.
        return (AppGlideOptions) super.apply(options);
    }

    @Override
    public AppGlideOptions autoClone() {
        return (AppGlideOptions) super.autoClone();
    }

    @Override
    public AppGlideOptions clone() {
        // Object.clone is allowed here because the class implements Cloneable, and the copy has
        // the same runtime class, so the cast cannot fail.
        return (AppGlideOptions) super.clone();
    }

    @Override
    public AppGlideOptions decode(Class clazz) {
        return (AppGlideOptions) super.decode(clazz);
    }

    @Override
    public AppGlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppGlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppGlideOptions downsample(DownsampleStrategy strategy) {
        return (AppGlideOptions) super.downsample(strategy);
    }

    @Override
    public AppGlideOptions error(int resourceId) {
        // Takes the id of an Android drawable resource shown when the load fails; placeholder
        // below takes one shown while it runs.
        return (AppGlideOptions) super.error(resourceId);
    }

    @Override
    public AppGlideOptions optionalCenterCrop() {
        return (AppGlideOptions) super.optionalCenterCrop();
    }

    @Override
    public AppGlideOptions optionalCenterInside() {
        return (AppGlideOptions) super.optionalCenterInside();
    }

    @Override
    public AppGlideOptions optionalCircleCrop() {
        return (AppGlideOptions) super.optionalCircleCrop();
    }

    @Override
    public AppGlideOptions optionalFitCenter() {
        return (AppGlideOptions) super.optionalFitCenter();
    }

    @Override
    public AppGlideOptions override(int width, int height) {
        return (AppGlideOptions) super.override(width, height);
    }

    @Override
    public AppGlideOptions placeholder(int resourceId) {
        return (AppGlideOptions) super.placeholder(resourceId);
    }
}
