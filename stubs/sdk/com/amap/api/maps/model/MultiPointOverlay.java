// Stand-in for com.amap.api.maps.model.MultiPointOverlay (AMap 3D map SDK, which no registry here serves): a set of points kept by the AMap object, not drawn.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class MultiPointOverlay {

    private final MultiPointOverlayOptions mOptions;
    private final List<MultiPointItem> mItems = new ArrayList<>();

    public MultiPointOverlay(MultiPointOverlayOptions options) {
        mOptions = options;
    }

    public void setItems(List<MultiPointItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }
}
