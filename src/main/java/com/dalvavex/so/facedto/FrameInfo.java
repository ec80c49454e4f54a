/*
 * Gives read access to the per-frame values that JyValueMapDTO stores, and lets one frame take
 * over another frame's values through copy.
 */
package com.dalvavex.so.facedto;

import android.graphics.Rect;

/**
 * 一帧的检测信息，供动作校验读取
 */
public class FrameInfo extends JyValueMapDTO {

    public Rect getFaceRect() {
        return faceRect;
    }

    public int getDTScore() {
        return dtScore;
    }

    public int getYaw() {
        return yaw;
    }

    public int getPitch() {
        return pitch;
    }

    public int getRoll() {
        return roll;
    }

    public int getEyeOpen() {
        return eyeOpen;
    }

    public int getMouthOpen() {
        return mouthOpen;
    }

    /**
     * Writes into this frame's own Rect and int fields, so later changes to the source do not
     * reach this frame; a null source throws.
     */
    public void copy(FrameInfo info) {
        setFaceRect(info.faceRect.left, info.faceRect.top, info.faceRect.right, info.faceRect.bottom);
        setValues(info.dtScore, info.yaw, info.pitch, info.roll, info.eyeOpen, info.mouthOpen);
    }
}
