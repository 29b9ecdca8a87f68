/*
 * A RequestOptions subclass that re-declares the option setters so chained calls keep the
 * GlideRequestOptions type. Every override except lock calls the base method and casts its result.
 * The cast relies on the base setter returning either this object or, once auto-cloning is on, a
 * clone of it; the clone keeps the runtime class because Object.clone copies it and this class is
 * final. GlideRequestBuilder and GlideRequestManager create options of this type and merge into
 * it, so the casts hold for options reaching them.
 */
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

    @Override
    public final GlideRequestOptions lock() {
        // The base lock's return value is discarded and this is returned directly. Once locked,
        // the base class rejects further changes to this object, and clone gives an editable copy.
        super.lock();
        return this;
    }

    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public final GlideRequestOptions clone() {
        // The copy carries the same settings and, unlike a locked original, can be changed.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final GlideRequestOptions placeholder(int resId) {
        return (GlideRequestOptions) super.placeholder(resId);
    }

    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final GlideRequestOptions timeout(int timeoutMs) {
        return (GlideRequestOptions) super.timeout(timeoutMs);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean ignoreMetaData) {
        return (GlideRequestOptions) super.skipMemoryCache(ignoreMetaData);
    }

    /**
     * Width and height are the target size in pixels for the loaded resource and are passed
     * through unchanged.
     */
    @Override
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public final <T> GlideRequestOptions set(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public final GlideRequestOptions apply(RequestOptions o) {
        // Merges the settings of o into these options. The result is still this type, which is
        // what the wrapping in GlideRequestManager and GlideRequestBuilder depends on.
        return (GlideRequestOptions) super.apply(o);
    }

    @Override
    public final GlideRequestOptions autoClone() {
        // Locks these options, after which setters return a changed copy instead of rejecting the
        // change. The casts above still hold for those copies.
        return (GlideRequestOptions) super.autoClone();
    }
}
