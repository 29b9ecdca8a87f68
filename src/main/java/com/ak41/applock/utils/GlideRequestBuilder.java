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
     * GlideRequestManager.a(Class) does.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * When the current options are already GlideRequestOptions, the setting is applied to them.
     * Otherwise a new GlideRequestOptions has m merged in before the setting is applied. Either
     * result replaces m.
     */
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        if (a() instanceof GlideRequestOptions) {
            m = ((GlideRequestOptions) a()).b();
        } else {
            m = new GlideRequestOptions().a(m).b();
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
        if (a() instanceof GlideRequestOptions) {
            m = ((GlideRequestOptions) a()).a(strategy);
        } else {
            m = new GlideRequestOptions().a(m).a(strategy);
        }
        return this;
    }

    /**
     * Same pattern; width and height are passed to a(int, int) unchanged.
     */
    public GlideRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        if (a() instanceof GlideRequestOptions) {
            m = ((GlideRequestOptions) a()).a(width, height);
        } else {
            m = new GlideRequestOptions().a(m).a(width, height);
        }
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(RequestOptions requestOptions) {
        super.a(requestOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object object) {
        super.a(object);
        return this;
    }

    /**
     * This and a(Integer) cast super's result instead of returning this; the cast fails if super
     * returns another builder type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> a(
            Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.a(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(
            String string) {
        super.a(string);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Uri uri) {
        super.a(uri);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> a(
            Integer integer) {
        return (GlideRequestBuilder<TranscodeType>) super.a(integer);
    }
}
