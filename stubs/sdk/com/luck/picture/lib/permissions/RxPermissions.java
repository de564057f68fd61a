// Stand-in for com.luck.picture.lib.permissions.RxPermissions (PictureSelector's copy of RxPermissions; the
// PictureSelector v2.7.3-rc10 AAR that is served lacks it): request() checks ContextCompat.checkSelfPermission,
// asks for what is missing through the Activity's result registry (ActivityCompat.requestPermissions underneath)
// and emits true when every permission is then held, false otherwise, on the main thread.
package com.luck.picture.lib.permissions;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Each subscription to request() registers its own one-off launcher in the activity's result
 * registry under a fresh NEXT_KEY key, and unregisters it when the answer arrives. The library
 * instead sends requests through a headless fragment it attaches. An instance built from a
 * Fragment needs that fragment attached when it asks, since activity() calls requireActivity().
 */
public class RxPermissions {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RxPermissions(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            Runnable ask = () -> {
                final FragmentActivity activity = activity();
                List<String> missing = missing(permissions);
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
                holder[0] = activity.getActivityResultRegistry().register(
                        "RxPermissions#" + NEXT_KEY.incrementAndGet(),
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        result -> {
                            holder[0].unregister();
                            emitter.onNext(missing(permissions).isEmpty());
                            emitter.onComplete();
                        });
                holder[0].launch(missing.toArray(new String[0]));
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ask.run();
            } else {
                new Handler(Looper.getMainLooper()).post(ask);
            }
        });
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private FragmentActivity activity() {
        return mActivity != null ? mActivity : mFragment.requireActivity();
    }
}
