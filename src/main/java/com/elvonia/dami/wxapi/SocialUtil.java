package com.elvonia.dami.wxapi;

/**
 * Entry point to the social (WeChat) features: hands out helpers for payment.
 */
public final class SocialUtil {

    private static final SocialUtil INSTANCE = new SocialUtil();

    private SocialUtil() {
    }

    public static SocialUtil getInstance() {
        return INSTANCE;
    }

    /** A new helper for one screen; the screen calls clear() when it goes away. */
    public SocialHelper socialHelper() {
        return new SocialHelper();
    }
}
