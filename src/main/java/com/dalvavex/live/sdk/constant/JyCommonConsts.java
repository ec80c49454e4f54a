package com.dalvavex.live.sdk.constant;

/**
 * SDK 公共常量
 */
public class JyCommonConsts {

    /**
     * DT(人脸质量)模型的类型，与动作编码(1、2、4、8、16)不重叠，可一起组成帧的模型掩码
     */
    public static final int MODEL_TYPE_DT = 32;

    /**
     * 默认值，与 JyLiveFragment 的默认值一致
     */
    public static class DefalutValue {
        /**
         * 检测限制时间(秒)
         */
        public static final int LIMIT_SECOND = 50;

        /**
         * 限制错误次数
         */
        public static final int LIMIT_ERROR = 10;
    }
}
