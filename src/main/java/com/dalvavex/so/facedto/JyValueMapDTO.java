/*
 * Carries the values of one detected frame as protected fields, which subclasses such as FrameInfo
 * read directly; both setters fill them in place.
 */
package com.dalvavex.so.facedto;

import android.graphics.Rect;

/**
 * 算法库 getFrameValue 填充的一帧的值：人脸框、DT 分数、姿态角(度)、眼睛与嘴巴张开度(人脸高的千分比)
 */
public class JyValueMapDTO {

    /**
     * Final and changed only through set, so the same Rect object lasts as long as this DTO.
     */
    protected final Rect faceRect = new Rect();
    protected int dtScore;
    protected int yaw;
    protected int pitch;
    protected int roll;
    protected int eyeOpen;
    protected int mouthOpen;

    public void setFaceRect(int left, int top, int right, int bottom) {
        faceRect.set(left, top, right, bottom);
    }

    /**
     * All six ints are replaced together, in the order dtScore, yaw, pitch, roll, eyeOpen,
     * mouthOpen.
     */
    public void setValues(int dtScore, int yaw, int pitch, int roll, int eyeOpen, int mouthOpen) {
        this.dtScore = dtScore;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        this.eyeOpen = eyeOpen;
        this.mouthOpen = mouthOpen;
    }
}
