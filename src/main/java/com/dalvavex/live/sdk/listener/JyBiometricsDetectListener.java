/*
 * Lifecycle callbacks for one detection run; onFinish carries the JyBiometricsResult.
 */
package com.dalvavex.live.sdk.listener;

import com.dalvavex.live.sdk.dto.JyBiometricsResult;

/**
 * 活体检测过程与结果回调
 */
public interface JyBiometricsDetectListener {

    void onStart();

    void onShow();

    void onDismiss();

    void onFinish(JyBiometricsResult result);
}
