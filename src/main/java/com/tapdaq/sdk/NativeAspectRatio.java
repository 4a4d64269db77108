package com.tapdaq.sdk;

/**
 * The aspect ratio of a native advert, as named in native ad availability callbacks.
 */
public enum NativeAspectRatio {
}
