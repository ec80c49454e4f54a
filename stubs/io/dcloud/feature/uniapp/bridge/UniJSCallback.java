package io.dcloud.feature.uniapp.bridge;

/**
 * STAND-IN for the uni-app host's JS callback: invoke hands the data to the JS side.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
