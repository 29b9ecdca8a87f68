package com.ak41.applock.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Extension of {@link RequestOptions} whose option methods return this type.
 *
 * @see RequestOptions
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Unlike the other overrides, this one ignores super's result and returns this directly.
     */
    @Override
    public final GlideRequestOptions K() {
        super.K();
        return this;
    }

    /**
     * Each override below narrows the return type so chained calls stay GlideRequestOptions. The
     * cast throws ClassCastException if super returns another RequestOptions type.
     */
    @Override
    public final GlideRequestOptions L() {
        return (GlideRequestOptions) super.L();
    }

    @Override
    public final GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }

    @Override
    public final GlideRequestOptions N() {
        return (GlideRequestOptions) super.N();
    }

    @Override
    public final GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * Returns a GlideRequestOptions, so clones keep the narrowed method types.
     */
    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    public final GlideRequestOptions b(int resId) {
        return (GlideRequestOptions) super.b(resId);
    }

    @Override
    public final GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions a(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public final GlideRequestOptions a(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public final GlideRequestOptions a(int timeoutMs) {
        return (GlideRequestOptions) super.a(timeoutMs);
    }

    @Override
    public final GlideRequestOptions a(boolean ignoreMetaData) {
        return (GlideRequestOptions) super.a(ignoreMetaData);
    }

    @Override
    public final GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public final GlideRequestOptions a(Key signature) {
        return (GlideRequestOptions) super.a(signature);
    }

    @Override
    public final <T> GlideRequestOptions a(Option<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public final GlideRequestOptions a(Class<?> clazz) {
        return (GlideRequestOptions) super.a(clazz);
    }

    @Override
    public final GlideRequestOptions a(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public final GlideRequestOptions a(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * GlideRequestBuilder and GlideRequestManager use this to bring a plain RequestOptions into
     * this type, starting from a fresh instance.
     */
    @Override
    public final GlideRequestOptions a(RequestOptions o) {
        return (GlideRequestOptions) super.a(o);
    }

    @Override
    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
