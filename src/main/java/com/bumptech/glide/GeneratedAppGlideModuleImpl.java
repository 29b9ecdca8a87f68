/*
 * Hands Glide's setup to MyAppGlideModule: options, component registration and the
 * manifest-parsing choice all forward to the one module instance this class owns. No module
 * classes are excluded, and the request-manager factory decides the type of every manager Glide
 * creates.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ak41.applock.utils.GlideRequestManager;
import com.ak41.applock.utils.MyAppGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for {@link MyAppGlideModule}: Glide loads this
 * class by name and builds every RequestManager through its factory, so Glide.with returns a
 * {@link GlideRequestManager}, as GlideUtils expects.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule = new MyAppGlideModule();

    public GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The GlideRequestManager constructor serves as the factory's build method, so each
        // RequestManager Glide makes is that subclass.
        return GlideRequestManager::new;
    }
}
