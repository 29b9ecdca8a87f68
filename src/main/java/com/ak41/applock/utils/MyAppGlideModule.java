package com.ak41.applock.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide's AppGlideModule implementation
 *
 * @see AppGlideModule
 */
public final class MyAppGlideModule extends AppGlideModule {}
