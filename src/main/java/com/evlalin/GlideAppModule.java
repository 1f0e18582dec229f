/*
 * Configures Glide for the whole app through the annotation processor, keeping its disk cache in
 * internal cache storage capped at 70 * 1024 * 1024 = 73,400,320 bytes.
 */
package com.evlalin;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class GlideAppModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context,
                70 * 1024 * 1024));
    }

}
