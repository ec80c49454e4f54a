/*
 * Snapshot of one CodeEnum taken at construction. code, msg and subMsg come from the enum and
 * subCode is the constant's name, so SDK_CODE_SUCCESS and SDK_CODE_START both give code "0" but
 * differ in subCode.
 */
package com.dalvavex.live.sdk.dto;

import com.dalvavex.live.sdk.enums.CodeEnum;

/**
 * 一个返回码的结果内容，JyBroadcastUtils.sendResult 据此填充 ResultContent。
 * subCode 为返回码的名称，以区分 code 同为 "0" 的几种成功结果
 */
public class SdkResultDto {

    private final String code;
    private final String msg;
    private final String subCode;
    private final String subMsg;
    private final String timestamp;

    public SdkResultDto(CodeEnum codeEnum) {
        this.code = codeEnum.getCode();
        this.msg = codeEnum.getMsg();
        this.subCode = codeEnum.name();
        this.subMsg = codeEnum.getSubMsg();
        // Milliseconds since the epoch as a decimal string, fixed when the object is created.
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
