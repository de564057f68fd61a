// Stand-in for com.huantansheng.easyphotos.callback.SelectCallback (EasyPhotos, which no registry here serves):
// the outcome of a pick, on the main thread.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface SelectCallback {

    void onResult(ArrayList<Photo> photos, boolean isOriginal);

    void onCancel();
}
