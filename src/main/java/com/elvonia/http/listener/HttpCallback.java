package com.elvonia.http.listener;

import com.elvonia.winhighly.http.model.HttpData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * The callback of a request. The reply is parsed into T, the type argument of the (anonymous)
 * subclass: String = the raw body; HttpData&lt;X&gt; = the envelope, where a code other than 200
 * goes to {@link #onFail(Exception)} with the server's message. Without a subclass (or with
 * T = Object) the reply is parsed as HttpData&lt;Object&gt;. By default both outcomes are handed
 * on to the listener given to the constructor.
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    @SuppressWarnings("rawtypes")
    private final OnHttpListener mListener;

    public HttpCallback(OnHttpListener<?> listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) {
        if (mListener != null) {
            mListener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
    }

    /** The type the reply is parsed into (see the class comment). */
    public Type getResultType() {
        Type type = null;
        Class<?> clazz = getClass();
        if (clazz != HttpCallback.class) {
            // the class that extends HttpCallback directly
            while (clazz.getSuperclass() != HttpCallback.class) {
                clazz = clazz.getSuperclass();
            }
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                type = ((ParameterizedType) superType).getActualTypeArguments()[0];
            } else {
                // raw "extends HttpCallback": the envelope with untyped data
                type = HttpData.class;
            }
        }
        if (type == null || type == Object.class || type instanceof TypeVariable) {
            return TypeToken.getParameterized(HttpData.class, Object.class).getType();
        }
        return type;
    }
}
