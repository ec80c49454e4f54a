/*
 * Passes when the current pitch is back within FRONT_ANGLE of level and some earlier frame in
 * infos pitched at least TURN_ANGLE in either direction. A frame that is tilted now reports
 * HALF_DONE.
 */
package com.dalvavex.live.sdk.verify;

import com.dalvavex.live.sdk.enums.DalvaVexCodeEnum;
import com.dalvavex.so.facedto.FrameInfo;

import java.util.LinkedList;

/**
 * 点头：上下转动超过 TURN_ANGLE 之后回正即通过；摇头或张嘴为错误动作
 */
public class NodVerification extends Verification {

    /**
     * Pitch between FRONT_ANGLE and TURN_ANGLE counts as neither level nor nodded and falls
     * through to VERIFY_FAIL.
     */
    private static final int FRONT_ANGLE = 8;

    public NodVerification() {
        super(10);
    }

    @Override
    protected int featureVerify(LinkedList<FrameInfo> infos, FrameInfo currentInfo) {
        if (Math.abs(currentInfo.getYaw()) >= TURN_ANGLE || currentInfo.getMouthOpen() >= MOUTH_OPEN) {
            return DalvaVexCodeEnum.ERROR_1006.getCode();
        }
        if (Math.abs(currentInfo.getPitch()) >= TURN_ANGLE) {
            return HALF_DONE;
        }
        if (Math.abs(currentInfo.getPitch()) < FRONT_ANGLE) {
            for (FrameInfo info : infos) {
                if (Math.abs(info.getPitch()) >= TURN_ANGLE) {
                    return VERIFY_PASS;
                }
            }
        }
        return VERIFY_FAIL;
    }
}
