package com.elvonia.winhighly.http.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.Utils;
import com.elvonia.http.EasyConfig;
import com.elvonia.winhighly.R;

import java.util.Locale;
import java.util.UUID;

/**
 * Uploads files to object storage with the Aliyun OSS SDK. The endpoint is the app's server URL
 * (EasyConfig's server, else the server_url resource); bucket names and the access keys are the
 * oss_* string resources. With an IP endpoint the SDK sends a path-style request
 * "PUT /&lt;bucket&gt;/&lt;key&gt;" with the file as the body. Callbacks run on the main thread.
 */
public final class OssImageUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static OSS sOss;
    private static String sEndpoint;

    private OssImageUtil() {
    }

    /** A new unique object name: 32 hex digits of a random UUID. */
    public static String getUUIDFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Uploads the local file to the picture bucket under objectName. */
    public static OSSAsyncTask<PutObjectResult> uploadPic(String objectName, String localPath,
                                                          OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                                                          OSSProgressCallback<PutObjectRequest> progress) {
        Context context = Utils.getApp();
        return upload(context, context.getString(R.string.oss_bucket_name), objectName, localPath, callback, progress);
    }

    /** Uploads the local file to the block-chain picture bucket under objectName. */
    public static OSSAsyncTask<PutObjectResult> uploadChainPic(String objectName, String localPath,
                                                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                                                               OSSProgressCallback<PutObjectRequest> progress) {
        Context context = Utils.getApp();
        return upload(context, context.getString(R.string.oss_chain_bucket_name), objectName, localPath, callback, progress);
    }

    private static OSSAsyncTask<PutObjectResult> upload(Context context, String bucket, String objectName, String localPath,
                                                        OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                                                        OSSProgressCallback<PutObjectRequest> progress) {
        PutObjectRequest request = new PutObjectRequest(bucket, objectName, localPath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(contentType(localPath));
        request.setMetadata(metadata);
        if (progress != null) {
            request.setProgressCallback(progress);
        }
        return client(context).asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest r, PutObjectResult result) {
                if (callback != null) {
                    MAIN.post(() -> callback.onSuccess(r, result));
                }
            }

            @Override
            public void onFailure(PutObjectRequest r, ClientException clientException, ServiceException serviceException) {
                if (callback != null) {
                    MAIN.post(() -> callback.onFailure(r, clientException, serviceException));
                }
            }
        });
    }

    /** The OSS client for the current server, made again when the server URL changes. */
    private static synchronized OSS client(Context context) {
        String endpoint = EasyConfig.getInstance().getServer();
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = context.getString(R.string.server_url);
        }
        if (sOss == null || !endpoint.equals(sEndpoint)) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);
            conf.setSocketTimeout(15 * 1000);
            conf.setMaxErrorRetry(1);
            OSSPlainTextAKSKCredentialProvider credentials = new OSSPlainTextAKSKCredentialProvider(
                    context.getString(R.string.oss_access_key_id), context.getString(R.string.oss_access_key_secret));
            sOss = new OSSClient(context.getApplicationContext(), endpoint, credentials, conf);
            sEndpoint = endpoint;
        }
        return sOss;
    }

    /** MIME type from the local file's extension (image/jpeg, video/mp4, ...); binary when unknown. */
    private static String contentType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path.replace(' ', '_'));
        String type = TextUtils.isEmpty(ext) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }
}
