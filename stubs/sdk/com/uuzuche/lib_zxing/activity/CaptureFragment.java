// Stand-in for com.uuzuche.lib_zxing.activity.CaptureFragment (zxing-library, which no registry here serves):
// there is no camera to scan with. The fragment shows the layout given through CodeUtils.setFragmentArgs (or an
// empty view) and, once shown, reports that nothing was read: AnalyzeCallback.onAnalyzeFailed(), once.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback mAnalyzeCallback;
    private boolean mReported;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        mAnalyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int layoutId = arguments != null ? arguments.getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mReported && mAnalyzeCallback != null) {
            mReported = true;
            mAnalyzeCallback.onAnalyzeFailed();
        }
    }
}
