/*
 * Passes once infos holds at least STILL_FRAMES entries and both the current frame and each frame
 * in infos stay within TURN_ANGLE on yaw and pitch.
 */
package com.dalvavex.live.sdk.verify;

import com.dalvavex.so.facedto.FrameInfo;

import java.util.LinkedList;

/**
 * 静止：连续几帧人脸都正对摄像头即通过
 */
public class FaceVerification extends Verification {

    private static final int STILL_FRAMES = 2;

    public FaceVerification() {
        super(STILL_FRAMES);
    }

    @Override
    protected int featureVerify(LinkedList<FrameInfo> infos, FrameInfo currentInfo) {
        if (infos.size() < STILL_FRAMES || !isStill(currentInfo)) {
            return VERIFY_FAIL;
        }
        for (FrameInfo info : infos) {
            if (!isStill(info)) {
                return VERIFY_FAIL;
            }
        }
        return VERIFY_PASS;
    }

    private boolean isStill(FrameInfo info) {
        // Roll is not checked here, only yaw and pitch.
        return Math.abs(info.getYaw()) < TURN_ANGLE && Math.abs(info.getPitch()) < TURN_ANGLE;
    }
}
