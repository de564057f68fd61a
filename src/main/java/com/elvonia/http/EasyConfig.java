package com.elvonia.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Settings shared by every request: the server URL (set by the Application from the
 * {@code server_url} resource), the headers sent on every call (token, lat, lng, cityCode) and
 * the OkHttp client.
 */
public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            synchronized (EasyConfig.class) {
                if (sConfig == null) {
                    sConfig = new EasyConfig();
                }
            }
        }
        return sConfig;
    }

    private volatile String mServer = "";
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private EasyConfig() {
    }

    public EasyConfig setServer(String server) {
        mServer = server == null ? "" : server;
        return this;
    }

    public String getServer() {
        return mServer;
    }

    /** Sets a header sent on every request; a null value removes it ("" is sent as empty). */
    public EasyConfig addHeader(String name, String value) {
        synchronized (mHeaders) {
            if (value == null) {
                mHeaders.remove(name);
            } else {
                mHeaders.put(name, value);
            }
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        synchronized (mHeaders) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(mHeaders));
        }
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
