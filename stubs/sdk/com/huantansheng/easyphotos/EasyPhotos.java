// Stand-in for com.huantansheng.easyphotos.EasyPhotos (EasyPhotos, which no registry here serves): there is no
// album screen and no camera here. createAlbum() and createCamera() return an AlbumBuilder that picks image files
// which exist on the device's storage (see AlbumBuilder); createCamera() picks one, as if it had been taken.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;

public final class EasyPhotos {

    private EasyPhotos() {
    }

    /** imageEngine is the app's image loader (unused here: nothing is shown). */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth,
                                           Object imageEngine) {
        return new AlbumBuilder(activity, Integer.MAX_VALUE);
    }

    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return new AlbumBuilder(activity, 1);
    }
}
