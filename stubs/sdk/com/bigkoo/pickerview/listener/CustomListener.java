// Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView, which no registry here serves):
// called with the caller's own header layout once it is inflated, so the caller can wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
