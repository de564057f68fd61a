/*
 * A single shared loader for the picture library's ImageEngine interface. Each load method starts
 * a Glide request tied to the given context and puts the result into the given ImageView. The
 * preview variant also drives the caller's loading indicator: it shows the indicator before the
 * request, and Glide's success or failure listener hides it.
 */
package com.elvonia.winhighly.http.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The image loader handed to the photo picker (EasyPhotos) and the picture preview
 * (PictureSelector): every picture is loaded with Glide.
 */
public final class GlideEngine implements ImageEngine {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking and returns this one
     * object every time.
     */
    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The preview's loader: the picture goes into the plain image view (the long-image view is
     * hidden), and the preview's loading indicator is hidden once Glide is done either way.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // The picture always goes into imageView, so the long-image view, when one is given, is
        // hidden and only imageView shows.
        if (longImageView != null) {
            longImageView.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
        if (callback != null) {
            // Every later hide call is also null-checked, so a null callback just skips the
            // indicator.
            callback.onShowLoading();
        }
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Returning false leaves the outcome to Glide's normal handling of the target, so
                // the listener only watches; true would stop Glide from handling it.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // asBitmap decodes a single still image, so an animated file shows only its first frame;
        // centerCrop fills the view and cuts off the overflow.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Unlike loadFolderImage, there is no asBitmap here, so Glide can decode an animated image
        // as an animation.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
