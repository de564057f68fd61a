package com.elvonia.winhighly.http.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Glide's annotation processor generates {@code GlideApp} (this package) from this module. */
@GlideModule
public final class GlideConfig extends AppGlideModule {
}
