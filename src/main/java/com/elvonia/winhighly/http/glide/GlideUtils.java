package com.elvonia.winhighly.http.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One-line image loading for lists and detail screens.
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    /** Loads the URL into the view as it is. */
    public static void loadUrlImage(Context context, String url, ImageView imageView) {
        loadUrlImage(context, url, imageView, false);
    }

    /**
     * Loads the URL into the view, cut to a circle when circle is true (avatars, shop logos). Does
     * nothing for a missing view or a finished Activity.
     */
    public static void loadUrlImage(Context context, String url, ImageView imageView, boolean circle) {
        if (context == null || imageView == null) {
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (circle) {
            Glide.with(context).load(url).circleCrop().into(imageView);
        } else {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
