/*
 * EasyModelThreshold, MiddleModelThreshold and HardModelThreshold raise the DT score in this same
 * order.
 */
package com.dalvavex.live.sdk.enums;

/**
 * 检测模型（阈值严格程度）
 */
public enum DetectModelEnum {
    EASY,
    MIDDLE,
    HARD
}
