package com.galdador.moex.examinee.core;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.j_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Every override only narrows the return type, so chained option calls keep this type. The casts
 * rely on the base methods returning this instance or a clone, which keeps the runtime class.
 */
public final class AppGlideOptions extends com.bumptech.glide.request.e_2 implements Cloneable {

    @Override
    public AppGlideOptions W(Priority priority) {
        return (AppGlideOptions) super.W(priority);
    }

    @Override
    public AppGlideOptions a0(n0.c_2 option, Object value) {
        return (AppGlideOptions) super.a0(option, value);
    }

    @Override
    public AppGlideOptions b0(n0.b_2 key) {
        return (AppGlideOptions) super.b0(key);
    }

    @Override
    public AppGlideOptions c0(float sizeMultiplier) {
        return (AppGlideOptions) super.c0(sizeMultiplier);
    }

    @Override
    public AppGlideOptions d0(boolean b) {
        return (AppGlideOptions) super.d0(b);
    }

    @Override
    public AppGlideOptions g0(n0.g_2 transformation) {
        return (AppGlideOptions) super.g0(transformation);
    }

    @Override
    public AppGlideOptions i0(boolean b) {
        return (AppGlideOptions) super.i0(b);
    }

    @Override
    public AppGlideOptions a(com.bumptech.glide.request.a_2 options) {
        return (AppGlideOptions) super.a(options);
    }

    @Override
    public AppGlideOptions b() {
        return (AppGlideOptions) super.b();
    }

    @Override
    public AppGlideOptions clone() {
        // Object.clone keeps the runtime class, so the copy is still an AppGlideOptions.
        return (AppGlideOptions) super.clone();
    }

    @Override
    public AppGlideOptions e(Class clazz) {
        return (AppGlideOptions) super.e(clazz);
    }

    @Override
    public AppGlideOptions f(j_2 strategy) {
        return (AppGlideOptions) super.f(strategy);
    }

    @Override
    public AppGlideOptions h(DownsampleStrategy strategy) {
        return (AppGlideOptions) super.h(strategy);
    }

    @Override
    public AppGlideOptions i(int quality) {
        return (AppGlideOptions) super.i(quality);
    }

    @Override
    public AppGlideOptions O() {
        return (AppGlideOptions) super.O();
    }

    @Override
    public AppGlideOptions P() {
        return (AppGlideOptions) super.P();
    }

    @Override
    public AppGlideOptions Q() {
        return (AppGlideOptions) super.Q();
    }

    @Override
    public AppGlideOptions R() {
        return (AppGlideOptions) super.R();
    }

    @Override
    public AppGlideOptions U(int width, int height) {
        return (AppGlideOptions) super.U(width, height);
    }

    @Override
    public AppGlideOptions V(int size) {
        return (AppGlideOptions) super.V(size);
    }
}
