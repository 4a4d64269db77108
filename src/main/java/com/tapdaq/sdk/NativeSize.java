package com.tapdaq.sdk;

/**
 * The size of a native advert, as named in native ad availability callbacks.
 */
public enum NativeSize {
}
