package com.elvonia.winhighly.utils;

import android.Manifest;

import com.luck.picture.lib.permissions.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests for the scan screen, through RxPermissions.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** Camera, for scanning. */
    public static void launchCamera(RequestPermission callback, RxPermissions rxPermissions) {
        requestPermission(callback, rxPermissions, Manifest.permission.CAMERA);
    }

    /** Reading and writing storage, for picking a QR image from the gallery. */
    public static void externalStorage(RequestPermission callback, RxPermissions rxPermissions) {
        requestPermission(callback, rxPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Success at once when every permission is already held; otherwise asks for the missing ones
     * and reports success, or failure with the ones still missing.
     */
    private static void requestPermission(RequestPermission callback, RxPermissions rxPermissions, String... permissions) {
        List<String> missing = missing(rxPermissions, Arrays.asList(permissions));
        if (missing.isEmpty()) {
            callback.onRequestPermissionSuccess();
            return;
        }
        rxPermissions.request(missing.toArray(new String[0])).subscribe(granted -> {
            if (granted) {
                callback.onRequestPermissionSuccess();
            } else {
                callback.onRequestPermissionFailure(missing(rxPermissions, missing));
            }
        }, error -> callback.onRequestPermissionFailure(missing));
    }

    private static List<String> missing(RxPermissions rxPermissions, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!rxPermissions.isGranted(p)) {
                missing.add(p);
            }
        }
        return missing;
    }

    /**
     * Outcome of a request. The never-ask-again case is reported only where the permission
     * library can tell it apart; the RxPermissions used here reports it as a plain failure.
     */
    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }
}
