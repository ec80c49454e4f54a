/*
 * Success and failure both arrive through onFinish and are told apart by the result's code.
 */
package com.dalvavex.live.sdk.listener;

import com.dalvavex.live.sdk.dto.JyBiometricsResult;

/**
 * 初始化结果回调
 */
public interface JyInitListener {

    void onFinish(JyBiometricsResult result);
}
