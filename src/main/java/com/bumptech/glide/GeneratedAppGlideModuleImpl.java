/*
 * Passes each of Glide's configuration calls straight to one GlideAppModule, made once in the
 * constructor. That module alone therefore decides Glide's options, its registered components and
 * whether manifest modules are read. The request-manager factory returned here makes every
 * RequestManager Glide builds a GlideRequests, which is the fact that GlideApp.with's cast relies
 * on.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.evlalin.GlideAppModule;
import com.evlalin.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Glide looks this class up by name to find the app's {@link GlideAppModule}. It hands Glide that
 * module's settings and a factory for {@link GlideRequests}.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final GlideAppModule appGlideModule;

  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new GlideAppModule();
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
    // An empty set means no module class that Glide might otherwise discover is skipped.
    return Collections.emptySet();
  }

  @NonNull
  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new RequestManagerRetriever.RequestManagerFactory() {
      @NonNull
      @Override
      public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
          @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Each manager Glide builds through this factory is a GlideRequests, so the cast in
        // GlideApp.with holds and GlideAppTest's instanceof check passes.
        return new GlideRequests(glide, lifecycle, treeNode, context);
      }
    };
  }
}
