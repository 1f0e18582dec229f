package com.evlalin;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point to the app's Glide API: hands out {@link GlideRequests} instead of plain
 * RequestManagers.
 */
public final class GlideApp {
  private GlideApp() {
  }

  @NonNull
  public static GlideRequests with(@NonNull Context context) {
    // GeneratedAppGlideModuleImpl gives Glide a factory that builds GlideRequests, so the cast holds.
    return (GlideRequests) Glide.with(context);
  }
}
