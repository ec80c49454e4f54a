/*
 * Each constant holds a code, a short msg and a detailed subMsg. SdkResultDto uses the constant's
 * name as subCode, so renaming a constant changes what callers receive.
 */
package com.dalvavex.live.sdk.enums;

/**
 * SDK 返回码。成功类结果的 code 都是 "0"，失败结果的 code 为其数字编号
 */
public enum CodeEnum {

    SDK_CODE_SUCCESS("0", "成功", "初始化成功"),

    SDK_CODE_START("0", "成功", "开始活体检测"),

    SDK_CODE_HANDLE_SUCCESS("0", "成功", "活体检测成功"),

    /**
     * Camera2Fragment also reports this code when no camera could be opened, not only when
     * detection fails.
     */
    SDK_CODE_6000("6000", "失败", "活体检测未通过"),

    SDK_CODE_6001("6001", "失败", "license不能为空"),

    SDK_CODE_6002("6002", "失败", "license验证未通过"),

    /**
     * JyLivePresenter sends this code when the algorithm library rejects a pushed frame.
     */
    SDK_CODE_6003("6003", "失败", "算法未初始化，请先初始化"),

    SDK_CODE_6004("6004", "失败", "算法初始化失败"),

    SDK_CODE_6011("6011", "失败", "未检测到人脸的提示语不合法"),

    SDK_CODE_6012("6012", "失败", "人脸过大的提示语不合法"),

    SDK_CODE_6013("6013", "失败", "人脸过小的提示语不合法"),

    SDK_CODE_6025("6025", "失败", "检测限制时间不能小于10秒"),

    SDK_CODE_6026("6026", "失败", "限制错误次数必须大于0"),

    SDK_CODE_6027("6027", "失败", "检测模型不能为空");

    private final String code;

    private final String msg;

    private final String subMsg;

    CodeEnum(String code, String msg, String subMsg) {
        this.code = code;
        this.msg = msg;
        this.subMsg = subMsg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubMsg() {
        return subMsg;
    }
}
