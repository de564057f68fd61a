/*
 * Sends one form-encoded POST built from an api object: its path is joined to the configured
 * server, its fields become form fields, and the shared headers are added. OkHttp runs the call
 * off the main thread, and the reply body is checked, parsed into the callback's result type and
 * handed, with any error, to deliver. deliver posts to the main thread, drops the outcome if the
 * owner is DESTROYED by then, and always lowers the running count that request raised.
 */
package com.elvonia.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.elvonia.http.EasyConfig;
import com.elvonia.http.EasyHttp;
import com.elvonia.http.config.IRequestApi;
import com.elvonia.http.listener.HttpCallback;
import com.elvonia.winhighly.http.model.HttpData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A form-encoded POST to EasyConfig's server + {@link IRequestApi#getApi()}. The call runs on
 * OkHttp's dispatcher; the result is posted to the main thread and dropped if the owner has been
 * destroyed by then.
 */
public final class PostRequest {

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;

    public PostRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    public PostRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    public <T> void request(final HttpCallback<T> callback) {
        final Type type = callback.getResultType();
        final Request request;
        try {
            // A failure while building, such as api never having been set, is counted and
            // delivered later on the main thread like any other failure instead of being thrown
            // here.
            request = buildRequest();
        } catch (RuntimeException e) {
            EasyHttp.countCall(1);
            deliver(callback, null, e);
            return;
        }
        // Counted before enqueueing, so every path, onFailure included, is matched by the
        // decrement in deliver.
        EasyHttp.countCall(1);
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                Exception error = null;
                // try-with-resources closes the body on every path, including the error ones.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Non-2xx statuses become an IOException; a 404 gives the message HTTP 404
                        // followed by the status text.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    result = parse(body == null ? "" : body.string(), type);
                } catch (Exception e) {
                    result = null;
                    error = e;
                }
                deliver(callback, result, error);
            }
        });
    }

    private Request buildRequest() {
        String server = EasyConfig.getInstance().getServer();
        String path = mApi.getApi();
        // Joins with exactly one slash. A server ending in / plus the path /User/login drops the
        // path's slash, and a server without one plus User/login adds it. When just one side has
        // the slash, or the server is empty, the parts are joined as they are.
        if (server.endsWith("/") && path.startsWith("/")) {
            path = path.substring(1);
        } else if (!server.isEmpty() && !server.endsWith("/") && !path.startsWith("/")) {
            path = "/" + path;
        }

        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : fields(mApi).entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }

        Headers.Builder headers = new Headers.Builder();
        for (Map.Entry<String, String> entry : EasyConfig.getInstance().getHeaders().entrySet()) {
            // addUnsafeNonAscii accepts header values with non-ASCII characters, which add would
            // reject with an exception.
            headers.addUnsafeNonAscii(entry.getKey(), entry.getValue());
        }

        return new Request.Builder()
                .url(server + path)
                .headers(headers.build())
                .post(form.build())
                .build();
    }

    /** The non-null, non-static, non-transient fields of the api object and its superclasses. */
    private static Map<String, String> fields(Object api) {
        Map<String, String> params = new LinkedHashMap<>();
        // Starts at the api's own class and walks up, so with the containsKey check below, a
        // subclass field hides a superclass field of the same form name.
        for (Class<?> clazz = api.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String name = serializedName != null ? serializedName.value() : field.getName();
                if (params.containsKey(name)) {
                    continue; // a subclass field of the same name wins
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(api);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (value == null) {
                    continue;
                }
                // Scalars and enums are sent through toString, so 5 is sent as 5 and true as true;
                // any other value, such as a list of 1 and 2, is sent as its JSON text [1,2].
                if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                        || value instanceof Character || value instanceof Enum) {
                    params.put(name, String.valueOf(value));
                } else {
                    params.put(name, GSON.toJson(value));
                }
            }
        }
        return params;
    }

    private static Object parse(String body, Type type) throws Exception {
        // A String result skips JSON parsing and receives the body unchanged.
        if (type == String.class) {
            return body;
        }
        JsonElement json = JsonParser.parseString(body);
        if (TypeToken.get(type).getRawType() == HttpData.class) {
            if (!json.isJsonObject()) {
                throw new IllegalStateException("Unexpected reply: " + body);
            }
            JsonObject object = json.getAsJsonObject();
            // A missing or null code counts as -1. A reply with code 401 and message no login
            // throws an Exception whose message is no login; without a message the text reads code
            // 401.
            int code = object.has("code") && !object.get("code").isJsonNull() ? object.get("code").getAsInt() : -1;
            if (code != 200) {
                JsonElement message = object.get("message");
                throw new Exception(message == null || message.isJsonNull() ? "code " + code : message.getAsString());
            }
        }
        // Result types other than HttpData are parsed without any code check.
        return GSON.fromJson(json, type);
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(final HttpCallback<T> callback, final Object result, final Exception error) {
        MAIN.post(() -> {
            try {
                // Checked when the posted runnable runs, not when the reply arrived; a null owner
                // always receives the result.
                if (mOwner != null && mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                if (error != null) {
                    callback.onFail(error);
                } else {
                    callback.onSucceed((T) result);
                }
            } finally {
                // Runs even when the result is dropped or the callback throws, so runningCalls
                // goes back to 0.
                EasyHttp.countCall(-1);
            }
        });
    }
}
