// Stand-in for com.amap.api.services.core.AMapException (AMap search SDK, which no registry here serves): what the search objects may throw when built.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
