/*
 * Builds a PictureSelector preview from plain paths or URLs. The single-path form wraps the path
 * in a one-item list and goes through the list form. That form turns each path into a LocalMedia
 * in the given order, clamps the start index and opens the external preview with Glide loading. An
 * empty path or list, or a null activity, opens nothing.
 */
package com.elvonia.winhighly.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.elvonia.winhighly.R;
import com.elvonia.winhighly.http.glide.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Opens the full-screen picture preview of PictureSelector for image URLs or local paths.
 */
public final class PreviewPhoto {

    private static final PreviewPhoto INSTANCE = new PreviewPhoto();

    private PreviewPhoto() {
    }

    public static PreviewPhoto get() {
        return INSTANCE;
    }

    /** Previews a single picture. */
    public void previewPhoto(Activity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        previewPhoto(activity, Collections.singletonList(path), 0);
    }

    /** Previews a list of pictures, starting at position (clamped into the list). */
    public void previewPhoto(Activity activity, List<String> paths, int position) {
        if (activity == null || paths == null || paths.isEmpty()) {
            return;
        }
        List<LocalMedia> medias = new ArrayList<>();
        // Only the path is set on each LocalMedia.
        for (String p : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(p);
            medias.add(media);
        }
        // Position 5 in a 3-item list gives 2, and -1 gives 0. The list is non-empty here, so the
        // index is at least 0.
        int index = Math.max(0, Math.min(position, medias.size() - 1));
        PictureSelector.create(activity)
                .themeStyle(R.style.picture_default_style)
                .imageEngine(GlideEngine.getInstance())
                .openExternalPreview(index, medias);
    }
}
