package com.ak41.applock.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestBuilder} whose methods return this type.
 */
public class GlideRequestBuilder<TranscodeType>
        extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so builders are created only inside this package, as
     * GlideRequestManager.as(Class) does.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * When the current options are already GlideRequestOptions, the setting is applied to them.
     * Otherwise a new GlideRequestOptions has the current options merged in before the setting is
     * applied. Either result replaces requestOptions.
     */
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Same replace-or-wrap pattern as dontAnimate, applying the disk cache strategy.
     */
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(
            DiskCacheStrategy strategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(strategy);
        }
        return this;
    }

    /**
     * Same pattern; width and height are passed to override(int, int) unchanged.
     */
    public GlideRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        super.apply(requestOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object object) {
        super.load(object);
        return this;
    }

    /**
     * This and load(Integer) cast super's result instead of returning this; the cast fails if super
     * returns another builder type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(
            Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(
            String string) {
        super.load(string);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        super.load(uri);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(
            Integer integer) {
        return (GlideRequestBuilder<TranscodeType>) super.load(integer);
    }
}
