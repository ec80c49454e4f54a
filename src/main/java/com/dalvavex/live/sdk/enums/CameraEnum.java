/*
 * Maps a camera choice to a Camera facing constant; Camera2Fragment opens the first camera whose
 * facing matches.
 */
package com.dalvavex.live.sdk.enums;

import android.hardware.Camera;

/**
 * 摄像头类型
 */
public enum CameraEnum {
    /**
     * 前置摄像头
     */
    FONT(Camera.CameraInfo.CAMERA_FACING_FRONT);

    private final int facing;

    CameraEnum(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }
}
