/*
 * Copies text to the clipboard, with a short toast once it is copied.
 */
package com.elvonia.winhighly.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Small shared helpers.
 */
public final class Tools {

    private Tools() {
    }

    /** Puts the text on the clipboard and says so. */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast is shown.
        if (cm == null) {
            return;
        }
        // A null text is copied as an empty clip.
        cm.setPrimaryClip(ClipData.newPlainText("Label", text == null ? "" : text));
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }
}
