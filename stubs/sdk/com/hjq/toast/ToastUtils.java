// Stand-in for com.hjq.toast.ToastUtils (getActivity's ToastUtils library, which no registry here serves):
// hands each message on to android.widget.Toast, on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Application sApplication;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /** Must be called once by the Application before any show(). */
    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        if (text == null) {
            return;
        }
        final Application app = application();
        final CharSequence message = text;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(int id) {
        show(application().getResources().getText(id));
    }

    public static void show(Object object) {
        show(object != null ? String.valueOf(object) : null);
    }

    private static Application application() {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        return sApplication;
    }
}
