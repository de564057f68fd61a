// Stand-in for com.hjq.permissions.XXPermissions (getActivity's XXPermissions library, which no registry here
// serves): reads Android's permission state with ContextCompat.checkSelfPermission; what is missing is asked for
// through the Activity's result registry (ActivityCompat.requestPermissions underneath) and the answer goes to
// the OnPermissionCallback: onGranted with what is held, onDenied with what is refused.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private static final int REQUEST_CODE = 0x5850;

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (permission != null && !mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        final List<String> asked = new ArrayList<>(mPermissions);
        if (missing(mContext, asked).isEmpty()) {
            report(null, asked, callback);
            return;
        }
        final Activity activity = findActivity(mContext);
        if (activity instanceof ComponentActivity && !activity.isFinishing()) {
            final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
            holder[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "XXPermissions#" + NEXT_KEY.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        holder[0].unregister();
                        report(activity, asked, callback);
                    });
            holder[0].launch(missing(mContext, asked).toArray(new String[0]));
        } else if (activity != null) {
            // No result can reach us from a plain Activity: ask, and report the state seen now.
            ActivityCompat.requestPermissions(activity, missing(mContext, asked).toArray(new String[0]), REQUEST_CODE);
            // The callback runs at once, before the user answers, so the permissions just asked
            // for come back denied with never false. The library waits for the answer before it
            // calls back.
            report(null, asked, callback);
        } else {
            report(null, asked, callback);
        }
    }

    /** Opens the system settings page of this app, where the user can grant the permissions by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // This stub ignores the permissions argument and always opens the app's details page,
        // while the library chooses the settings page from the permissions it is given.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private void report(Activity activity, List<String> asked, OnPermissionCallback callback) {
        List<String> denied = missing(mContext, asked);
        List<String> granted = new ArrayList<>(asked);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = activity != null;
            if (activity != null) {
                for (String permission : denied) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        never = false;
                        break;
                    }
                }
            }
            callback.onDenied(denied, never);
        }
    }

    private static List<String> missing(Context context, List<String> permissions) {
        if (permissions.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
