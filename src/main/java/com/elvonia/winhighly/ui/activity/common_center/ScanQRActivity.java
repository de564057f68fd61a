/*
 * Reads a QR code either from the live camera or from a gallery image and returns its text to the
 * caller. initData asks for camera permission and, once it is granted, inserts a CaptureFragment
 * whose results go to analyzeCallback; a picked image reaches the same callback through
 * onActivityResult. On success the callback waits one second, then finishes with result code 1010
 * and the decoded text under "scan_info". The flash toggle and onPause act only after the fragment
 * exists, and both keep the static isOpen flag in step with the light.
 */
package com.elvonia.winhighly.ui.activity.common_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.permissions.RxPermissions;
import com.elvonia.winhighly.R;
import com.elvonia.winhighly.app.AppActivity;
import com.elvonia.winhighly.utils.PermissionUtil;
import com.elvonia.winhighly.utils.WalletUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 扫一扫二维码
 */
public final class ScanQRActivity extends AppActivity {
    private FrameLayout scanContainer;
    private TextView lightImage;
    private TextView fromImage;
    private CaptureFragment captureFragment;
    /**
     * Static, so the flag is shared by every instance of this activity and outlives each one;
     * onPause sets it back to false when it switches the light off.
     */
    public static boolean isOpen = false;   // 开启闪光灯标志位
    /**
     * onActivityResult matches this code to recognize the result of the gallery pick.
     */
    public static final int REQUEST_CODE_IMAGE = 100;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qr;
    }

    @Override
    protected void initView() {
        scanContainer = findViewById(R.id.scan_container);
        lightImage = findViewById(R.id.light_image);
        fromImage = findViewById(R.id.from_image);
        setOnClickListener(lightImage);
        setOnClickListener(fromImage);
    }

    @Override
    protected void initData() {
        // Runs before the permission request, so the library is set up by the time the fragment is
        // built in the callback.
        ZXingLibrary.initDisplayOpinion(this);
        //申请相机权限
        PermissionUtil.launchCamera(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {
                //引入扫描二维码布局
                captureFragment = new CaptureFragment();
                // 为二维码扫描界面设置定制化界面
                CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_scan);
                // Decoded camera frames report through analyzeCallback, the same object that
                // onActivityResult uses for gallery images.
                captureFragment.setAnalyzeCallback(analyzeCallback);
                getSupportFragmentManager().beginTransaction().replace(R.id.scan_container, captureFragment).commit();
            }

            // Denial leaves captureFragment null, so the flash button and onPause do nothing and
            // no camera view is shown.
            @Override
            public void onRequestPermissionFailure(List<String> permissions) {

            }

            @Override
            public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {

            }
        }, new RxPermissions(this));

    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, final String result) {
            // Delays the hand-back by one second. onStart runs at subscription time, so the
            // "parsing" toast appears before the delay ends.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DefaultObserver<Long>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            toast("解析中...");
                        }

                        @Override
                        public void onNext(Long value) {
                            // observeOn puts this on the main thread, so setResult and finish run
                            // on the UI thread. The caller receives result code 1010 and reads the
                            // text under "scan_info".
                            Intent intent = new Intent();
                            intent.putExtra("scan_info", result);
                            setResult(1010, intent);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            toast("解析二维码失败");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }

        @Override
        public void onAnalyzeFailed() {
            // Reached for failed decodes from both the camera and a gallery image.
            toast("解析二维码失败");
        }
    };

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id; any other id falls through to the base class handler.
        if (v.getId() == R.id.from_image) {
            //从相册选择图片
            PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
                @Override
                public void onRequestPermissionSuccess() {
                    Intent innerIntent = new Intent();
                    innerIntent.setAction(Intent.ACTION_PICK);
                    innerIntent.setType("image/*");
                    // The picked image comes back to onActivityResult under REQUEST_CODE_IMAGE.
                    startActivityForResult(innerIntent, REQUEST_CODE_IMAGE);
                }

                @Override
                public void onRequestPermissionFailure(List<String> permissions) {
                    Toast.makeText(ScanQRActivity.this, "没有读取媒体库的权限", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {

                }
            }, new RxPermissions(this));
        } else if (v.getId() == R.id.light_image) {
            // The light is only touched once the camera fragment exists, that is, after camera
            // permission was granted.
            if (captureFragment == null) {
                return;
            } else {
                //打开手电筒开关
                if (!isOpen) {
                    CodeUtils.isLightEnable(true);
                    isOpen = true;
                } else {
                    CodeUtils.isLightEnable(false);
                    isOpen = false;
                }
            }
        } else {
            super.onClick(v);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Switching the light off on pause keeps isOpen matching the light, so the first tap after
        // resuming turns it on.
        if (captureFragment == null) {
            return;
        } else {
            //关闭手电筒
            CodeUtils.isLightEnable(false);
            isOpen = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no data or no URI is skipped. Otherwise the content URI is resolved
        // to a file path and decoded through the same callback as the camera.
        if (requestCode == REQUEST_CODE_IMAGE && data != null && data.getData() != null) {
            String path = WalletUtil.getImageAbsolutePath(this, data.getData());
            CodeUtils.analyzeBitmap(path, analyzeCallback);
        }
    }
}
