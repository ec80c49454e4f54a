/*
 * Only the current frame is checked and infos is unused, so a single frame with the mouth open far
 * enough passes.
 */
package com.dalvavex.live.sdk.verify;

import com.dalvavex.live.sdk.enums.DalvaVexCodeEnum;
import com.dalvavex.so.facedto.FrameInfo;

import java.util.LinkedList;

/**
 * 张嘴：嘴巴张开度(人脸高的千分比)达到 MOUTH_OPEN 即通过；转头或点头为错误动作
 */
public class MouthVerification extends Verification {

    public MouthVerification() {
        super(10);
    }

    @Override
    protected int featureVerify(LinkedList<FrameInfo> infos, FrameInfo currentInfo) {
        // Head turns are tested before the mouth, so an open mouth with a turned head counts as a
        // wrong action.
        if (Math.abs(currentInfo.getYaw()) >= TURN_ANGLE || Math.abs(currentInfo.getPitch()) >= TURN_ANGLE) {
            return DalvaVexCodeEnum.ERROR_1006.getCode();
        }
        return currentInfo.getMouthOpen() >= MOUTH_OPEN ? VERIFY_PASS : VERIFY_FAIL;
    }
}
