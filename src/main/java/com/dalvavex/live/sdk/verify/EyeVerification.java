/*
 * Judges each frame against earlier frames in infos. A closed-eye frame reports HALF_DONE, and an
 * open-eye frame passes only if a closed-eye frame appears among those earlier ones.
 */
package com.dalvavex.live.sdk.verify;

import com.dalvavex.live.sdk.enums.DalvaVexCodeEnum;
import com.dalvavex.so.facedto.FrameInfo;

import java.util.LinkedList;

/**
 * 眨眼：闭眼之后再睁眼即通过；转头、点头或张嘴为错误动作
 */
public class EyeVerification extends Verification {

    /**
     * 眼睛张开度(人脸高的千分比)：低于 EYE_CLOSE 为闭眼，不低于 EYE_OPEN 为睁眼
     */
    private static final int EYE_CLOSE = 30;
    /**
     * Openness from 30 to 49 counts as neither closed nor open and falls through to VERIFY_FAIL.
     */
    private static final int EYE_OPEN = 50;

    public EyeVerification() {
        super(10);
    }

    @Override
    protected int featureVerify(LinkedList<FrameInfo> infos, FrameInfo currentInfo) {
        // Wrong-action checks run first, so a frame with closed eyes and a turned head counts as
        // an error.
        if (Math.abs(currentInfo.getYaw()) >= TURN_ANGLE || Math.abs(currentInfo.getPitch()) >= TURN_ANGLE
                || currentInfo.getMouthOpen() >= MOUTH_OPEN) {
            return DalvaVexCodeEnum.ERROR_1006.getCode();
        }
        if (currentInfo.getEyeOpen() < EYE_CLOSE) {
            return HALF_DONE;
        }
        if (currentInfo.getEyeOpen() >= EYE_OPEN) {
            for (FrameInfo info : infos) {
                if (info.getEyeOpen() < EYE_CLOSE) {
                    return VERIFY_PASS;
                }
            }
        }
        return VERIFY_FAIL;
    }
}
