package com.dalvavex.live.sdk.verify;

import com.dalvavex.live.sdk.enums.DalvaVexCodeEnum;
import com.dalvavex.so.facedto.FrameInfo;

import java.util.LinkedList;

/**
 * 点头：上下转动超过 NOD_ANGLE 之后回正即通过；摇头或张嘴为错误动作
 */
public class NodVerification extends Verification {

    private static final int NOD_ANGLE = 15;
    private static final int FRONT_ANGLE = 8;
    private static final int MOUTH_OPEN = 100;

    public NodVerification() {
        super(10);
    }

    @Override
    protected int featureVerify(LinkedList<FrameInfo> infos, FrameInfo currentInfo) {
        if (Math.abs(currentInfo.getYaw()) >= NOD_ANGLE || currentInfo.getMouthOpen() >= MOUTH_OPEN) {
            return DalvaVexCodeEnum.ERROR_1006.getCode();
        }
        if (Math.abs(currentInfo.getPitch()) >= NOD_ANGLE) {
            return 50;
        }
        if (Math.abs(currentInfo.getPitch()) < FRONT_ANGLE) {
            for (FrameInfo info : infos) {
                if (Math.abs(info.getPitch()) >= NOD_ANGLE) {
                    return VERIFY_PASS;
                }
            }
        }
        return VERIFY_FAIL;
    }
}
