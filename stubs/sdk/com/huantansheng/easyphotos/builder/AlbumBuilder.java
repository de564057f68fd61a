// Stand-in for EasyPhotos' AlbumBuilder (EasyPhotos, which no registry here serves): start() picks, newest first,
// the *.jpg/*.jpeg/*.png files that exist under Pictures/ and DCIM/ of the shared storage
// (Environment.getExternalStoragePublicDirectory) and under this app's external files dir, two folder levels
// deep (with onlyVideo(), the *.mp4 files instead). The result is the photos already selected (setSelectedPhotos) plus new files, up to setCount() in all,
// handed to the SelectCallback on the main thread; when that comes to nothing, onCancel() is called.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class AlbumBuilder {

    private final Activity mActivity;
    private final int mMaxCount;
    private int mCount = 1;
    private boolean mOnlyVideo;
    private final List<Photo> mSelected = new ArrayList<>();

    public AlbumBuilder(Activity activity, int maxCount) {
        mActivity = activity;
        mMaxCount = maxCount;
    }

    /** Kept for the camera's FileProvider; nothing is written here. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setCount(int count) {
        mCount = count;
        return this;
    }

    public AlbumBuilder setSelectedPhotos(List<Photo> photos) {
        mSelected.clear();
        if (photos != null) {
            mSelected.addAll(photos);
        }
        return this;
    }

    /** Picks *.mp4 files instead of images. */
    public AlbumBuilder onlyVideo() {
        mOnlyVideo = true;
        return this;
    }

    public void start(final SelectCallback callback) {
        int limit = Math.min(mCount, mMaxCount);
        final ArrayList<Photo> result = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        for (Photo photo : mSelected) {
            if (photo != null && result.size() < limit) {
                result.add(photo);
                paths.add(photo.path);
            }
        }
        for (File file : mediaFiles()) {
            if (result.size() >= limit) {
                break;
            }
            if (paths.add(file.getAbsolutePath())) {
                result.add(new Photo(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), file.lastModified(),
                        0, 0, 0, file.length(), 0, mOnlyVideo ? "video/mp4" : type(file.getName())));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.isEmpty()) {
                callback.onCancel();
            } else {
                callback.onResult(result, false);
            }
        });
    }

    private List<File> mediaFiles() {
        List<File> roots = new ArrayList<>();
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        roots.add(mActivity.getExternalFilesDir(null));
        List<File> files = new ArrayList<>();
        for (File root : roots) {
            collect(root, 2, files, mOnlyVideo);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    private static void collect(File dir, int depth, List<File> into, boolean video) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (depth > 0) {
                    collect(child, depth - 1, into, video);
                }
            } else if ((video ? child.getName().toLowerCase(Locale.ROOT).endsWith(".mp4") : type(child.getName()) != null)
                    && child.length() > 0 && !into.contains(child)) {
                into.add(child);
            }
        }
    }

    private static String type(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        return null;
    }
}
